// Stand-in for Firebase Performance: whether collection is enabled.
package c.d.e.d0;

import c.d.e.h_2;

public class c_2
{
    private volatile boolean m_enabled = true;

    public c_2(h_2 app)
    {
    }

    public static c_2 a()
    {
        return h_2.c().d.a(c_2.class);
    }

    public void b(boolean enabled)
    {
        m_enabled = enabled;
    }

    public boolean isEnabled()
    {
        return m_enabled;
    }
}
