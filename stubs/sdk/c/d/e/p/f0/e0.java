// Stand-in for Firebase Auth's sign-in result.
package c.d.e.p.f0;

import c.d.e.p.d_2;
import c.d.e.p.q;

public class e0 implements d_2
{
    private final q m_user;

    public e0(q user)
    {
        m_user = user;
    }

    @Override
    public q A0()
    {
        return m_user;
    }
}
