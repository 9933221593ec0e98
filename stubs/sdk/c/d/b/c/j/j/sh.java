// Stand-in for Firebase Auth's profile update request: changes the user's display name.
package c.d.b.c.j.j;

import c.d.e.p.d0;
import c.d.e.p.f0.j0;
import c.d.e.p.w0;

public class sh extends yi<Void>
{
    private final d0 m_change;

    public sh(d0 change)
    {
        m_change = change;
    }

    @Override
    protected Void run()
    {
        if (m_change.a != null || m_change.c)
            ((j0) user).setDisplayName(m_change.a);
        ((w0) callback).updated(user);
        return null;
    }
}
