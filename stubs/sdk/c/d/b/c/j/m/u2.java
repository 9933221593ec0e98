// Stand-in for Firebase Analytics' measurement service: keeps, in the order received, what it would
// upload (events with their parameters, default parameters, user id, user properties), and drops
// events while collection is disabled. c_4 runs its work where it is handed.
package c.d.b.c.j.m;

import android.os.Bundle;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class u2
{
    public final Executor c_4 = Runnable::run;
    public final List<String> uploads = new CopyOnWriteArrayList<String>();
    private boolean m_collectionEnabled = true;

    static String text(Bundle params)
    {
        TreeMap<String, Object> sorted = new TreeMap<String, Object>();
        if (params != null)
            for (String key : params.keySet())
                sorted.put(key, params.get(key));
        return sorted.toString();
    }

    void setCollectionEnabled(boolean enabled)
    {
        m_collectionEnabled = enabled;
    }

    void keep(String record)
    {
        uploads.add(record);
    }

    /** Logs an event. */
    public void c(String origin, String name, Bundle params, boolean b1, boolean b2, Long timestamp)
    {
        if (m_collectionEnabled)
            keep("event " + name + " " + text(params));
    }

    /** Sets a user property. */
    public void a(String origin, String name, Object value, boolean b)
    {
        keep("user property " + name + "=" + value);
    }
}
