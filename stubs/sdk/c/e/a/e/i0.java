// Stand-in for Singular's instance: made by a(context, config), which keeps the config (d) and, on
// the first Init only, resolves a launch link for the config's handler (passthrough from the link's
// "passthrough" parameter, the link itself as url, not deferred). It keeps the events it would send
// (name and JSON arguments) unless tracking is stopped; the custom user id (also f.N) and the stop
// flag live in its SharedPreferences (b). c_4.a() is its worker's handler.
package c.e.a.e;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import c.e.a.a_2;
import c.e.a.b_2;
import c.e.a.d_2;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class i0
{
    public static final class Worker
    {
        private final Handler m_handler = new Handler(Looper.getMainLooper());

        public Handler a()
        {
            return m_handler;
        }
    }

    public static final class Device
    {
        public volatile String N;
    }

    private final Context m_context;
    public final b_2 d;
    public final Worker c_4 = new Worker();
    public final Device f = new Device();
    public final List<String> events = new CopyOnWriteArrayList<String>();

    private i0(Context context, b_2 config)
    {
        m_context = context.getApplicationContext();
        d = config;
        f.N = b().getString("custom_user_id", null);
    }

    public static i0 a(Context context, b_2 config) throws IOException
    {
        i0 instance = new i0(context, config);
        if (config.e)
        {
            instance.b().edit().putString("custom_user_id", config.d).commit();
            instance.f.N = config.d;
        }
        if (config.l && !a_2.c_4)
            instance.c_4.a().post(new k0(instance));
        return instance;
    }

    public SharedPreferences b()
    {
        return m_context.getSharedPreferences("singular-pref-session", Context.MODE_PRIVATE);
    }

    /** Hands the launch link, resolved, to the config's handler. */
    void resolveLink()
    {
        Uri link = d.i;
        if (link != null && d.j != null)
            d.j.onResolved(new d_2(link.getQueryParameter("passthrough"), link.toString(), false));
    }

    /** Sends an event with its JSON arguments, unless tracking is stopped. */
    public void d(String name, String arguments)
    {
        if (!b().getBoolean("stop_all_tracking", false))
            events.add(name + " " + arguments);
    }
}
