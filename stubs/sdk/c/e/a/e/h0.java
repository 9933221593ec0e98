// Stand-in for Singular's task that writes a flag to the instance's SharedPreferences.
package c.e.a.e;

public class h0 implements Runnable
{
    private final i0 m_instance;
    private final String m_key;
    private final boolean m_value;

    public h0(i0 instance, String key, boolean value)
    {
        m_instance = instance;
        m_key = key;
        m_value = value;
    }

    @Override
    public void run()
    {
        m_instance.b().edit().putBoolean(m_key, m_value).commit();
    }
}
