// Stand-in for Firebase Analytics' task that sets the default event parameters.
package c.d.b.c.j.m;

import android.os.Bundle;

public class f2 implements Runnable
{
    private final u2 m_measurement;
    private final Bundle m_params;

    public f2(u2 measurement, Bundle params)
    {
        m_measurement = measurement;
        m_params = params;
    }

    @Override
    public void run()
    {
        m_measurement.keep("default parameters " + u2.text(m_params));
    }
}
