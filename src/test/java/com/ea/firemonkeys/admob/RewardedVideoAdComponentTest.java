/*
 * Robolectric tests that drive the rewarded video ad component from a freshly started activity and
 * check which native callbacks Engine records, and in what order. Each test starts a new process
 * and activity, takes the component's instance and resets Engine. idle runs the pending
 * main-looper tasks after each step, before the assertions.
 */
package com.ea.firemonkeys.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import c.d.b.c.j.a.am2;
import c.d.b.c.j.a.kg;
import c.d.b.c.j.a.vg;
import com.ea.gp.rr4.MDLActivity;
import engine.Engine;
import java.util.Arrays;
import java.util.List;
import launcher.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoAdComponentTest
{
    private ActivityController<MDLActivity> controller;
    private RewardedVideoAdComponent ads;

    @Before
    public void setUp()
    {
        Launch.newProcess();
        controller = Launch.start(Launch.launchIntent());
        ads = RewardedVideoAdComponent.GetInstance();
        // Engine is reset after the launch, so it holds only the calls the test itself causes.
        Engine.reset();
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static kg service()
    {
        return ((vg) am2.a().b).a;
    }

    @Test
    public void aLoadedAdPlaysAndRewardsThePlayer()
    {
        ads.load("race-bonus");
        idle();
        ads.show();
        idle();
        assertEquals(List.of("nativeOnLoaded", "nativeOnOpened", "nativeOnStarted", "nativeOnCompleted", "nativeOnRewarded", "nativeOnClosed"),
                Engine.methods());
        assertEquals(Arrays.asList(kg.REWARD.a(), kg.REWARD.b()), Arrays.asList(Engine.args("nativeOnRewarded").get(0)));

        // A second show without a new load adds no callbacks, so the count stays at the six from
        // the first round.
        ads.show();
        idle();
        assertEquals(6, Engine.calls.size());
        // An empty ad id makes the load fail, and the first argument of that failure callback is
        // 1.
        ads.load("");
        idle();
        assertEquals(1, Engine.args("nativeOnFailedToLoad").get(0)[0]);
    }

    @Test
    public void theUserIdAndTheActivityLifecycleReachTheService()
    {
        ads.setUserId("driver-1");
        idle();
        assertEquals("driver-1", service().userId);
        controller.pause().resume();
        controller.pause().stop().destroy();
        assertEquals(List.of("pause", "resume", "pause", "destroy"), service().lifecycle.subList(service().lifecycle.size() - 4, service().lifecycle.size()));
        ads.load("lap-reward");
        idle();
        // After the activity is destroyed, a load no longer reports nativeOnLoaded; the list of
        // methods serves as the failure message.
        assertTrue(Engine.methods().toString(), Engine.args("nativeOnLoaded").isEmpty());
    }
}
