// Stand-in for Google Play services' task executors: a is the main thread.
package c.d.b.c.p;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.Executor;

public final class k
{
    public static final Executor a = runnable -> new Handler(Looper.getMainLooper()).post(runnable);

    private k()
    {
    }
}
