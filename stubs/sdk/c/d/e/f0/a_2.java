// Stand-in for Firebase Remote Config's task that applies new settings.
package c.d.e.f0;

import java.util.concurrent.Callable;

public class a_2 implements Callable<Void>
{
    private final j m_config;
    private final p m_settings;

    public a_2(j config, p settings)
    {
        m_config = config;
        m_settings = settings;
    }

    @Override
    public Void call()
    {
        m_config.settings = m_settings;
        return null;
    }
}
