// Stand-in for Firebase Analytics' task that sets the user id.
package c.d.b.c.j.m;

public class n1 implements Runnable
{
    private final u2 m_measurement;
    private final String m_userId;

    public n1(u2 measurement, String userId)
    {
        m_measurement = measurement;
        m_userId = userId;
    }

    @Override
    public void run()
    {
        m_measurement.keep("user id " + m_userId);
    }
}
