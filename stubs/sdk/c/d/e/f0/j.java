// Stand-in for Firebase Remote Config: fetch (b) reads the server's values from a file, which the
// system property firebase.remoteconfig names (stubs/host/servers/remote_config.properties by
// default), and fails when it cannot be read; activate (a) makes the fetched values active. b runs
// its work, g reads the active values.
package c.d.e.f0;

import c.d.e.f0.s.Values;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class j
{
    public final Executor b = Runnable::run;
    private final Map<String, String> m_active = new ConcurrentHashMap<String, String>();
    public final Values g = new Values(m_active);
    private Map<String, String> m_fetched = null;
    private int m_lastFetchStatus = c.d.e.f0.s.p.NO_FETCH_YET;
    p settings;

    /** Activates the fetched values; true when there were new ones. */
    public synchronized Task<Boolean> a()
    {
        if (m_fetched == null)
            return Tasks.forResult(false);
        m_active.clear();
        m_active.putAll(m_fetched);
        m_fetched = null;
        return Tasks.forResult(true);
    }

    /** Fetches the server's values. */
    public Task<Void> b()
    {
        return Tasks.call(b, () -> {
            String file = System.getProperty("firebase.remoteconfig", "stubs/host/servers/remote_config.properties");
            Properties values = new Properties();
            try (Reader reader = new FileReader(file))
            {
                values.load(reader);
            }
            catch (IOException e)
            {
                m_lastFetchStatus = c.d.e.f0.s.p.FAILURE;
                throw new IOException("Remote config fetch failed: " + e.getMessage(), e);
            }
            Map<String, String> fetched = new HashMap<String, String>();
            for (String key : values.stringPropertyNames())
                fetched.put(key, values.getProperty(key));
            synchronized (this)
            {
                m_fetched = fetched;
                m_lastFetchStatus = c.d.e.f0.s.p.SUCCESS;
            }
            return null;
        });
    }

    /** Every active value. */
    public Map<String, q> c()
    {
        Map<String, q> all = new HashMap<String, q>();
        for (String key : m_active.keySet())
            all.put(key, g.c(key));
        return all;
    }

    public c.d.e.f0.s.p d()
    {
        return new c.d.e.f0.s.p(m_lastFetchStatus);
    }
}
