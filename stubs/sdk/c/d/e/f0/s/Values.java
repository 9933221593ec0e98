// Stand-in for Firebase Remote Config's value reader: c answers a key from the active values.
package c.d.e.f0.s;

import java.util.Map;

public class Values
{
    private final Map<String, String> m_active;

    public Values(Map<String, String> active)
    {
        m_active = active;
    }

    public c.d.e.f0.q c(String key)
    {
        String value = m_active.get(key);
        return value == null ? new q("", q.SOURCE_STATIC) : new q(value, q.SOURCE_REMOTE);
    }
}
