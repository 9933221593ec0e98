/*
 * Checks that NetworkStatusMonitor maps the active network to a connection type in two ways: when
 * asked directly, and when a connectivity broadcast reaches it. In the broadcast case the type is
 * passed to the engine through OnNetworkStatusReceived. The loop runs wifi, ethernet, mobile and
 * no network in turn, and both result lists must match the same expected types.
 */
package com.ea.gp.rr4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import engine.Engine;
import java.util.ArrayList;
import java.util.List;
import launcher.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkStatusMonitorTest
{
    @Before
    public void setUp()
    {
        Launch.newProcess();
    }

    @Test
    public void connectivityChangesReachTheEngine()
    {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Launch.start(Launch.launchIntent());
        List<Object> heard = new ArrayList<Object>();
        List<Integer> answers = new ArrayList<Integer>();
        // -1 is not a network type; it marks the step where no active network is set.
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_ETHERNET, ConnectivityManager.TYPE_MOBILE, -1};
        for (int type : types)
        {
            shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
            answers.add(NetworkStatusMonitor.getNetworkConnectivity(app));
            // Cleared after the direct query and before the broadcast, so get(0) below is the
            // report from this broadcast, not one from launch or an earlier pass.
            Engine.reset();
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The broadcast is delivered when the main looper runs.
            shadowOf(Looper.getMainLooper()).idle();
            heard.add(Engine.args("OnNetworkStatusReceived").get(0)[0]);
        }
        List<Integer> expected = List.of(NetworkStatusMonitor.CONNECTION_TYPE_WIFI, NetworkStatusMonitor.CONNECTION_TYPE_ETHERNET,
                NetworkStatusMonitor.CONNECTION_TYPE_CARRIER, NetworkStatusMonitor.CONNECTION_TYPE_NONE);
        assertEquals(expected, heard);
        assertEquals(expected, answers);
    }
}
