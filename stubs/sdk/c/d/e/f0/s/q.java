// Stand-in for Firebase Remote Config's value record: its text and its source b (2 when the
// server's fetched value is active, 0 for a key that has no such value).
package c.d.e.f0.s;

public class q implements c.d.e.f0.q
{
    public static final int SOURCE_STATIC = 0;
    public static final int SOURCE_REMOTE = 2;
    private final String m_value;
    public final int b;

    public q(String value, int source)
    {
        m_value = value;
        b = source;
    }

    @Override
    public String b()
    {
        return m_value;
    }

    public double a()
    {
        return m_value.isEmpty() ? 0 : Double.parseDouble(m_value);
    }

    public long c()
    {
        return m_value.isEmpty() ? 0 : Long.parseLong(m_value);
    }

    public boolean d()
    {
        return Boolean.parseBoolean(m_value);
    }
}
