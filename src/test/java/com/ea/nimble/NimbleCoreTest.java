/*
 * Tests Nimble's core wiring once the game activity starts: the "nimble_default" notification
 * channel from string resources, tracking of the current activity, and forwarding of activity
 * events to registered callbacks and components. NimbleApplicationConfiguration reads typed values
 * from the manifest metadata and falls back to defaults. The WebView auth activity reports the
 * first redirect, or an empty string on back, to its callback exactly once. IabException keeps the
 * IabResult it wraps. heard records every forwarded event in order.
 */
package com.ea.nimble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import com.ea.gp.rr4.MDLActivity;
import com.ea.gp.rr4.R;
import com.ea.nimble.mtx.googleplay.util.IabException;
import com.ea.nimble.mtx.googleplay.util.IabResult;
import java.util.ArrayList;
import java.util.List;
import launcher.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NimbleCoreTest
{
    private ActivityController<MDLActivity> controller;
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp()
    {
        Launch.newProcess();
        controller = Launch.start(Launch.launchIntent());
    }

    @Test
    public void eadpStartsNimbleAndPassesOnActivityEvents()
    {
        Context app = RuntimeEnvironment.getApplication();
        NotificationChannel channel = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("nimble_default");
        assertEquals(app.getString(R.string.nimble_channel_name), channel.getName());
        assertEquals(app.getString(R.string.nimble_channel_description), channel.getDescription());
        assertSame(controller.get(), ApplicationEnvironment.getCurrentActivity());
        assertTrue(ApplicationEnvironment.isMainApplicationActive());

        // The callbacks record only activity results and new intents; the other methods do
        // nothing.
        ApplicationLifecycle.getComponent().registerActivityEventCallbacks(new IApplicationLifecycle.ActivityEventCallbacks()
        {
            @Override public void onActivityResult(Activity activity, int request, int result, Intent data) { heard.add("result " + request); }
            @Override public void onWindowFocusChanged(boolean hasFocus) { }
            @Override public void onNewIntent(Activity activity, Intent intent) { heard.add("intent " + intent.getAction()); }
            @Override public boolean onBackPressed() { return false; }
        });
        // Component that records each resume it receives.
        Base.registerComponent(new Component()
        {
            @Override public String getComponentId() { return "test.resumed"; }
            @Override public void resume() { heard.add("resume"); }
        }, "test.resumed");

        // A new intent and an activity result with request code 5 should both reach the callbacks.
        controller.newIntent(new Intent("open"));
        Intent pick = new Intent("pick");
        controller.get().startActivityForResult(pick, 5);
        shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, null);
        // While paused, the main application no longer counts as active.
        controller.pause();
        assertFalse(ApplicationEnvironment.isMainApplicationActive());
        controller.resume();
        // A pause followed by resume alone does not resume registered components.
        assertEquals(List.of("intent open", "result 5"), heard);
        // A full stop and start cycle does resume them, and the application counts as running
        // again.
        controller.pause().stop().start().resume();
        assertEquals(List.of("intent open", "result 5", "resume"), heard);
        assertTrue(ApplicationEnvironment.isMainApplicationRunning());
    }

    @Test
    public void configurationReadsTheManifestMetaData()
    {
        // This key holds a resource id, so the int read returns that id. The string, double and
        // boolean reads give back the supplied defaults here.
        String name = "com.ea.nimble.pushtng.channel.name";
        assertTrue(NimbleApplicationConfiguration.configValueExists(name));
        assertEquals(R.string.nimble_channel_name, NimbleApplicationConfiguration.getConfigValueAsInt(name));
        assertEquals("fallback", NimbleApplicationConfiguration.getConfigValueAsString(name, "fallback"));
        assertEquals(2.5, NimbleApplicationConfiguration.getConfigValueAsDouble(name, 2.5), 0);
        assertTrue(NimbleApplicationConfiguration.getConfigValueAsBoolean(name, true));

        String absent = "com.ea.nimble.absent";
        assertFalse(NimbleApplicationConfiguration.configValueExists(absent));
        // With no default given, an absent key reads as 0, "", 0.0 and false.
        assertEquals(0, NimbleApplicationConfiguration.getConfigValueAsInt(absent));
        assertEquals("", NimbleApplicationConfiguration.getConfigValueAsString(absent));
        assertEquals(0.0, NimbleApplicationConfiguration.getConfigValueAsDouble(absent), 0);
        assertFalse(NimbleApplicationConfiguration.getConfigValueAsBoolean(absent));

        ApplicationInfo info = shadowOf(controller.get().getPackageManager()).getInternalMutablePackageInfo(controller.get().getPackageName()).applicationInfo;
        // A float entry reads as the double 0.1 exactly, not as the widened float value, since the
        // assertion allows no difference.
        info.metaData.putFloat("com.ea.nimble.ratio", 0.1f);
        assertEquals(0.1, NimbleApplicationConfiguration.getConfigValueAsDouble("com.ea.nimble.ratio", 2.5), 0);
        // With the metadata bundle gone, nothing exists and every read returns its default.
        info.metaData = null;
        assertFalse(NimbleApplicationConfiguration.configValueExists(name));
        assertEquals(7, NimbleApplicationConfiguration.getConfigValueAsInt(name, 7));
        assertEquals("", NimbleApplicationConfiguration.getConfigValueAsString(name));
        assertEquals(2.5, NimbleApplicationConfiguration.getConfigValueAsDouble(name, 2.5), 0);
        assertTrue(NimbleApplicationConfiguration.getConfigValueAsBoolean(name, true));
    }

    @Test
    public void authViewHandsTheRedirectOrBackToTheCallbackOnce()
    {
        // showAuthView starts the WebView activity; heard receives whatever the activity reports.
        WebView.showAuthView("https://login.game.test/auth", "game://done", heard::add);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebView web = Robolectric.buildActivity(WebView.class, opened).create().start().resume().get();
        // The page is the first child of the first child of the activity's content view.
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ShadowWebView shadow = shadowOf(page);
        assertEquals("https://login.game.test/auth", shadow.getLastLoadedUrl());
        // A page that does not start with the redirect prefix leaves the activity open.
        shadow.getWebViewClient().onPageStarted(page, "https://login.game.test/step2", null);
        assertFalse(web.isFinishing());
        // The first URL matching the redirect finishes the activity and is passed on in full. The
        // second match is ignored, so only code=42 is heard.
        shadow.getWebViewClient().onPageStarted(page, "game://done?code=42", null);
        shadow.getWebViewClient().onPageStarted(page, "game://done?code=43", null);
        assertTrue(web.isFinishing());
        assertEquals(List.of("game://done?code=42"), heard);

        WebView.showAuthView("https://login.game.test/auth", "game://done", heard::add);
        web = Robolectric.buildActivity(WebView.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create().get();
        // Going back instead of redirecting reports an empty string.
        web.onBackPressed();
        assertEquals(List.of("game://done?code=42", ""), heard);
    }

    @Test
    public void iabExceptionCarriesItsResult()
    {
        // The result's message becomes the exception's message, and getResult returns the same
        // object.
        IabResult result = new IabResult(7, "Item already owned");
        IabException e = new IabException(result);
        assertSame(result, e.getResult());
        assertEquals("Item already owned", e.getMessage());
        // The three-argument form keeps the cause, and the two-argument form has none.
        IabException caused = new IabException(6, "Error", new IllegalStateException("billing"));
        assertEquals("Error", caused.getResult().getMessage());
        assertEquals("billing", caused.getCause().getMessage());
        assertNull(new IabException(3, "Unavailable").getCause());
    }
}
