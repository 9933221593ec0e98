/*
 * Connects a rewarded video object to native code. onCreate builds or reuses a shared c_2 held in
 * am2.a().b, then makes this component its listener. The lifecycle hooks, setUserId, load and show
 * each forward to that object's service field under its lock c. Each d_2 callback passes its
 * arguments to a matching native method. onCreate must run first, because every other method
 * dereferences m_RewardedVideoAd and m_Activity. A null service skips the call, and a
 * RemoteException is logged and dropped.
 */
package com.ea.firemonkeys.admob;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import c.d.b.c.a.z.c_2;
import c.d.b.c.a.z.d_2;
import c.d.b.c.c.a_2;
import c.d.b.c.g.b_2;
import c.d.b.c.j.a.am2;
import c.d.b.c.j.a.fj2;
import c.d.b.c.j.a.kg;
import c.d.b.c.j.a.ma;
import c.d.b.c.j.a.nj2;
import c.d.b.c.j.a.oj2;
import c.d.b.c.j.a.qi2;
import c.d.b.c.j.a.sg;
import c.d.b.c.j.a.tg;
import c.d.b.c.j.a.ug;
import c.d.b.c.j.a.ui2;
import c.d.b.c.j.a.ul2;
import c.d.b.c.j.a.vg;
import c.d.b.c.j.a.xl2;

import com.ea.ironmonkey.components.GameComponent;

import java.util.Objects;

public class RewardedVideoAdComponent extends GameComponent
    implements d_2
{
    // Statics
    public static final String TAG = "osiris-android-admob-rva";
    private static RewardedVideoAdComponent s_Instance = null;

    // State
    private Activity m_Activity = null;
    /**
     * Set in onCreate to the shared cached object, so every component that ran onCreate points at
     * the same one.
     */
    private c_2 m_RewardedVideoAd;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
        m_Activity = activity;
        // Reading b and assigning it both happen while holding adManager.a, so concurrent onCreate
        // calls here build at most one instance.
        am2 adManager = am2.a();
        c_2 rewardedVideoAd;
        // Lazily create the shared rewarded video ad instance
        synchronized (adManager.a)
        {
            rewardedVideoAd = adManager.b;
            if (rewardedVideoAd == null)
            {
                ma adapterCreator = new ma();
                fj2 clientApi = oj2.j.b;
                kg rewardedService = (kg) new nj2(clientApi, activity, adapterCreator).b(activity, false);
                // One assignment stores the new vg in the cache and in the local. Later onCreate
                // calls reuse it, still built with the first activity it received.
                rewardedVideoAd = adManager.b = new vg(activity, rewardedService);
            }
        }
        m_RewardedVideoAd = rewardedVideoAd;

        // Register this component as the rewarded video listener
        vg videoAd = (vg) rewardedVideoAd;
        synchronized (videoAd.c)
        {
            ug listenerProxy = videoAd.d;
            // Sets this component as the proxy's target (field k) before the proxy is handed to
            // service.Q, so the proxy already has a target when it is registered.
            listenerProxy.k = this;
            kg service = videoAd.a;
            // With a null service the registration is skipped, but the target in k stays set.
            if (service != null)
            {
                try
                {
                    service.Q(listenerProxy);
                }
                catch (RemoteException e)
                {
                    a_2.D2("#007 Could not call remote method.", e);
                }
            }
        }
    }

    @Override
    public void onDestroy()
    {
        vg videoAd = (vg) m_RewardedVideoAd;
        synchronized (videoAd.c)
        {
            // The listener target is cleared before Y5 is called, and this happens even when the
            // service is null.
            videoAd.d.k = null;
            kg service = videoAd.a;
            if (service != null)
            {
                try
                {
                    // The activity stored by onCreate is wrapped in b_2, just as in onPause and
                    // onResume.
                    service.Y5(new b_2<>(m_Activity));
                }
                catch (RemoteException e)
                {
                    a_2.D2("#007 Could not call remote method.", e);
                }
            }
        }
    }

    @Override
    public void onPause()
    {
        // Runs on the calling thread, unlike setUserId, load and show. It passes the wrapped
        // activity to j3 under the same lock.
        vg videoAd = (vg) m_RewardedVideoAd;
        synchronized (videoAd.c)
        {
            kg service = videoAd.a;
            if (service != null)
            {
                try
                {
                    service.j3(new b_2<>(m_Activity));
                }
                catch (RemoteException e)
                {
                    a_2.D2("#007 Could not call remote method.", e);
                }
            }
        }
    }

    @Override
    public void onResume()
    {
        // Same pattern as onPause, but calls E1.
        vg videoAd = (vg) m_RewardedVideoAd;
        synchronized (videoAd.c)
        {
            kg service = videoAd.a;
            if (service != null)
            {
                try
                {
                    service.E1(new b_2<>(m_Activity));
                }
                catch (RemoteException e)
                {
                    a_2.D2("#007 Could not call remote method.", e);
                }
            }
        }
    }

    public static RewardedVideoAdComponent GetInstance()
    {
        if (s_Instance == null)
        {
            s_Instance = new RewardedVideoAdComponent();
        }
        return s_Instance;
    }

    public void setUserId(final String userId)
    {
        // Posts the work to the UI thread, so the id is applied later, not by the time this
        // returns. It throws immediately if onCreate never set m_Activity.
        m_Activity.runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                vg videoAd = (vg) m_RewardedVideoAd;
                synchronized (videoAd.c)
                {
                    kg service = videoAd.a;
                    if (service != null)
                    {
                        try
                        {
                            service.f0(userId);
                        }
                        catch (RemoteException e)
                        {
                            a_2.D2("#007 Could not call remote method.", e);
                        }
                    }
                }
            }
        });
    }

    public void load(final String adUnitId)
    {
        m_Activity.runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                // Build an empty ad request and load it for the given ad unit
                xl2 requestBuilder = new xl2();
                // The request is built from a fresh xl2 with nothing added to it.
                ul2 adRequest = new ul2(requestBuilder);
                vg videoAd = (vg) m_RewardedVideoAd;
                // Throws on the UI thread if onCreate never stored the object.
                Objects.requireNonNull(videoAd);
                synchronized (videoAd.c)
                {
                    kg service = videoAd.a;
                    if (service != null)
                    {
                        try
                        {
                            // ui2.a combines videoAd.b with the request. That result and adUnitId
                            // are wrapped together in tg for O4.
                            qi2 requestParcel = ui2.a(videoAd.b, adRequest);
                            service.O4(new tg(requestParcel, adUnitId));
                        }
                        catch (RemoteException e)
                        {
                            a_2.D2("#007 Could not call remote method.", e);
                        }
                    }
                }
            }
        });
    }

    public void show()
    {
        // Posted to the UI thread like load. The call is skipped if the service is null.
        m_Activity.runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                vg videoAd = (vg) m_RewardedVideoAd;
                synchronized (videoAd.c)
                {
                    kg service = videoAd.a;
                    if (service != null)
                    {
                        try
                        {
                            service.show();
                        }
                        catch (RemoteException e)
                        {
                            a_2.D2("#007 Could not call remote method.", e);
                        }
                    }
                }
            }
        });
    }

    // Implemented in native code
    private native void nativeOnLoaded();
    private native void nativeOnClosed();
    private native void nativeOnCompleted();
    private native void nativeOnStarted();
    /**
     * Receives the amount and type exactly as onRewarded reads them.
     */
    private native void nativeOnRewarded(int amount, String type);
    private native void nativeOnLeftApplication();
    private native void nativeOnOpened();
    private native void nativeOnFailedToLoad(int errorCode);

    @Override
    public void onRewarded(c.d.b.c.a.z.b_2 rewardItem)
    {
        // The cast requires the reward to be an sg, and any other b_2 throws ClassCastException.
        // a() supplies the int amount and b() the String type.
        sg reward = (sg) rewardItem;
        nativeOnRewarded(reward.a(), reward.b());
    }

    @Override
    public void onRewardedVideoAdClosed()
    {
        nativeOnClosed();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i)
    {
        // The error code goes to native code unchanged.
        nativeOnFailedToLoad(i);
    }

    @Override
    public void onRewardedVideoAdLeftApplication()
    {
        nativeOnLeftApplication();
    }

    @Override
    public void onRewardedVideoAdLoaded()
    {
        // Like the other callbacks, it holds no state and only forwards to native code.
        nativeOnLoaded();
    }

    @Override
    public void onRewardedVideoAdOpened()
    {
        nativeOnOpened();
    }

    @Override
    public void onRewardedVideoCompleted()
    {
        nativeOnCompleted();
    }

    @Override
    public void onRewardedVideoStarted()
    {
        nativeOnStarted();
    }
}
