// Stand-in for Google Play services' API client: connects (d), disconnects (e), runs calls (f, g)
// and tells whether it is connected (l) or connecting (m); p reconnects. a holds every client made.
package c.d.b.c.e.m;

import android.os.Bundle;
import com.google.android.gms.common.api.Result;
import java.util.HashSet;
import java.util.Set;

public abstract class d_2
{
    public static final Set<d_2> a = new HashSet<d_2>();

    /** Hears that a client connected or was suspended. */
    public interface a_2
    {
        void onConnected(Bundle hint);

        void onConnectionSuspended(int cause);
    }

    /** Hears that a client failed to connect. */
    public interface b_2
    {
        void onConnectionFailed(c.d.b.c.e.b_2 result);
    }

    /** Enqueues a call; this stand-in runs it at once. */
    public <R extends Result, T extends c.d.b.c.e.m.o.d_2<R>> T f(T call)
    {
        call.run();
        return call;
    }

    /** Executes a call. */
    public <R extends Result, T extends c.d.b.c.e.m.o.d_2<R>> T g(T call)
    {
        call.run();
        return call;
    }

    public abstract void d();

    public abstract void e();

    public abstract boolean l();

    public abstract boolean m();

    public abstract void p();
}
