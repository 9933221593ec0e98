// Stand-in for Google Mobile Ads' rewarded video service, answering on the main thread: a load of a
// non-empty ad unit id loads, any other fails with error code 1 (invalid request); show of a
// loaded ad opens it, starts and completes the video, grants its one reward and closes it;
// show with nothing loaded does nothing. It keeps the user id and the lifecycle calls it got.
package c.d.b.c.j.a;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class kg
{
    /** The reward every ad grants. */
    public static final sg REWARD = new sg(10, "coins");

    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private ug m_listener;
    private String m_loaded = null;
    public volatile String userId = null;
    public final List<String> lifecycle = new CopyOnWriteArrayList<String>();

    private void tell(Consumer<c.d.b.c.a.z.d_2> event)
    {
        ug listener = m_listener;
        if (listener != null)
            m_handler.post(() -> listener.tell(event));
    }

    /** Sets the listener proxy. */
    public void Q(ug listener) throws RemoteException
    {
        m_listener = listener;
    }

    /** Destroys the ad. */
    public void Y5(c.d.b.c.g.b_2<?> context) throws RemoteException
    {
        lifecycle.add("destroy");
        m_loaded = null;
    }

    /** Pauses the ad. */
    public void j3(c.d.b.c.g.b_2<?> context) throws RemoteException
    {
        lifecycle.add("pause");
    }

    /** Resumes the ad. */
    public void E1(c.d.b.c.g.b_2<?> context) throws RemoteException
    {
        lifecycle.add("resume");
    }

    /** Sets the user id. */
    public void f0(String id) throws RemoteException
    {
        userId = id;
    }

    /** Loads an ad for the request's ad unit. */
    public void O4(tg request) throws RemoteException
    {
        if (request.adUnitId == null || request.adUnitId.isEmpty())
        {
            tell(listener -> listener.onRewardedVideoAdFailedToLoad(1));
            return;
        }
        m_loaded = request.adUnitId;
        tell(listener -> listener.onRewardedVideoAdLoaded());
    }

    public void show() throws RemoteException
    {
        if (m_loaded == null)
            return;
        m_loaded = null;
        tell(listener -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewardedVideoCompleted();
            listener.onRewarded(REWARD);
            listener.onRewardedVideoAdClosed();
        });
    }
}
