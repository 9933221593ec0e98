// Stand-in for Firebase Analytics' task that turns collection on or off.
package c.d.b.c.j.m;

public class p1 implements Runnable
{
    private final u2 m_measurement;
    private final Boolean m_enabled;

    public p1(u2 measurement, Boolean enabled)
    {
        m_measurement = measurement;
        m_enabled = enabled;
    }

    @Override
    public void run()
    {
        m_measurement.setCollectionEnabled(m_enabled);
    }
}
