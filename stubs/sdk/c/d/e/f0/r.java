// Stand-in for Firebase Remote Config's component: one config per namespace.
package c.d.e.f0;

import c.d.e.h_2;
import java.util.HashMap;
import java.util.Map;

public class r
{
    private final Map<String, j> m_configs = new HashMap<String, j>();

    public r(h_2 app)
    {
    }

    public synchronized j b(String namespace)
    {
        j config = m_configs.get(namespace);
        if (config == null)
        {
            config = new j();
            m_configs.put(namespace, config);
        }
        return config;
    }
}
