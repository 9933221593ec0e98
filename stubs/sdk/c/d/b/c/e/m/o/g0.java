// Stand-in for Google Play services' API client: connecting succeeds when the sign-in store holds
// an account, and otherwise fails with a resolvable result whose resolution is the host's sign-in
// screen. Its callbacks hear the outcome on its looper.
package c.d.b.c.e.m.o;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import c.d.b.c.b.a.e.d.q;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

/**
 * Connects by checking only the local sign-in store, not Play services; the long constructor keeps
 * just the context, looper and listener lists, ignoring the settings, APIs, clients and per-API
 * callbacks that the library uses.
 */
public class g0 extends c.d.b.c.e.m.d_2
{
    private final Context m_context;
    private final Handler m_handler;
    private final List<a_2> m_connected = new ArrayList<a_2>();
    private final List<b_2> m_failed = new ArrayList<b_2>();
    private boolean m_isConnected = false;
    private boolean m_isConnecting = false;

    public g0(Context context)
    {
        m_context = context.getApplicationContext();
        m_handler = new Handler(Looper.getMainLooper());
    }

    public g0(Context context, Lock lock, Looper looper, c.d.b.c.e.o.c_2 settings, c.d.b.c.e.e_2 availability,
              c.d.b.c.e.m.a_2.a_3 signInBuilder, Map apiAvailability, ArrayList<a_2> connected, ArrayList<b_2> failed,
              Map clients, int autoManageId, int serviceId, ArrayList<z1> callbacks)
    {
        m_context = context.getApplicationContext();
        m_handler = new Handler(looper);
        m_connected.addAll(connected);
        m_failed.addAll(failed);
    }

    /** The service id for a set of clients. */
    public static int s(Collection clients, boolean signIn)
    {
        return clients.size();
    }

    public Context context()
    {
        return m_context;
    }

    @Override
    public void d()
    {
        if (m_isConnected || m_isConnecting)
            return;
        m_isConnecting = true;
        m_handler.post(() -> {
            m_isConnecting = false;
            if (q.b(m_context).b != null)
            {
                m_isConnected = true;
                for (a_2 listener : new ArrayList<a_2>(m_connected))
                    listener.onConnected(null);
            }
            else
            {
                PendingIntent signIn = PendingIntent.getActivity(m_context, 0,
                        c.d.b.c.b.a.e.d.j.a(m_context, null), PendingIntent.FLAG_IMMUTABLE);
                for (b_2 listener : new ArrayList<b_2>(m_failed))
                    listener.onConnectionFailed(new c.d.b.c.e.b_2(4, signIn, null));
            }
        });
    }

    @Override
    public void e()
    {
        m_isConnected = false;
        m_isConnecting = false;
    }

    @Override
    public boolean l()
    {
        return m_isConnected;
    }

    @Override
    public boolean m()
    {
        return m_isConnecting;
    }

    @Override
    public void p()
    {
        e();
        d();
    }
}
