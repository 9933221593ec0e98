/*
 * Checks through Robolectric that SingularWrapper passes on events, purchases, a custom user id
 * and launch links. Events are read back from the events list of the object Init leaves in a_2.b,
 * and links are read from the calls the engine records under HandleSingularDeepLink. Each test
 * starts a fresh process and launches the activity. It then calls Init before anything else,
 * because every check reads what Init stored.
 */
package com.ea.firemonkeys.singular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import c.e.a.a_2;
import c.e.a.e.i0;
import engine.Engine;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import launcher.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingularWrapperTest
{
    @Before
    public void setUp()
    {
        Launch.newProcess();
        // Cleared so that a value left here by an earlier test's Init cannot pass for the one this
        // test's Init must set.
        a_2.b = null;
    }

    private static void idle()
    {
        // Runs whatever is queued on the main looper, so work posted by the calls before it is
        // done before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eventsAreSentUntilTrackingStops()
    {
        Activity activity = Launch.start(Launch.launchIntent()).get();
        SingularWrapper.Init(activity, "key", "secret", null);
        i0 singular = a_2.b;
        // Init was given no custom user id, so none is set yet.
        assertNull(singular.f.N);
        SingularWrapper.LogEvent("race_won");
        HashMap<String, String> lap = new HashMap<String, String>();
        lap.put("n", "3");
        SingularWrapper.LogEventParams("lap", lap);
        SingularWrapper.SendIAPEvent("t-1", 0.99);
        // Events with an empty name are not recorded: after these two calls the list still holds
        // only the three entries above.
        SingularWrapper.LogEvent("");
        SingularWrapper.LogEventParams("", lap);
        // Each entry is the event name followed by its parameters as JSON, or null for a plain
        // event. The purchase goes out as __iap__ with the product in pcc, the amount in r and
        // is_revenue_event set.
        assertEquals(List.of("race_won null", "lap {\"n\":\"3\"}", "__iap__ {\"pcc\":\"t-1\",\"r\":0.99,\"is_revenue_event\":true}"), singular.events);

        SingularWrapper.SetCustomUserId("driver-2");
        assertEquals("driver-2", singular.f.N);
        // The id is also written under custom_user_id in the preferences that b() returns.
        assertEquals("driver-2", singular.b().getString("custom_user_id", null));

        SingularWrapper.StopAllTracking();
        idle();
        // This event is sent while tracking is stopped, so it does not appear in the list below.
        // The idle calls let the stop and the resume take effect first.
        SingularWrapper.LogEvent("dropped");
        SingularWrapper.ResumeAllTracking();
        idle();
        SingularWrapper.LogEvent("kept");
        assertEquals(List.of("race_won null", "lap {\"n\":\"3\"}", "__iap__ {\"pcc\":\"t-1\",\"r\":0.99,\"is_revenue_event\":true}", "kept null"), singular.events);
    }

    @Test
    public void aLaunchLinkAndACustomUserIdAreHandedOn()
    {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("game://race?passthrough=promo")).setClassName("com.ea.gp.rr4", "com.ea.gp.rr4.MDLActivity");
        Activity activity = Launch.start(link).get();
        SingularWrapper.Init(activity, "key", "secret", "driver-9");
        idle();
        // The engine hears the passthrough value, the whole link and false, in that order.
        assertEquals(Arrays.asList("promo", "game://race?passthrough=promo", false), Arrays.asList(Engine.args("HandleSingularDeepLink").get(0)));
        assertEquals("driver-9", a_2.b.f.N);
        assertEquals("driver-9", a_2.b.b().getString("custom_user_id", null));

        // A repeat Init from a new link hands the engine that link once.
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://garage?passthrough=car")));
        SingularWrapper.Init(activity, "key", "secret", "driver-9");
        idle();
        // There are two calls in all, so the first link is not handed over again.
        assertEquals(2, Engine.args("HandleSingularDeepLink").size());
        assertEquals(Arrays.asList("car", "game://garage?passthrough=car", false), Arrays.asList(Engine.args("HandleSingularDeepLink").get(1)));
    }
}
