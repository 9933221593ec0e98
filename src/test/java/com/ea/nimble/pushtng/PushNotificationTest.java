/*
 * Drives the push notification component end to end under Robolectric. Messages enter through the
 * Fcm stub the way the device hands them over, and tray notifications and started activities are
 * read back from Robolectric shadows. What the component reports is checked in two places: the
 * local tracking broadcasts that setUp collects, and the requests that the PushServer stub
 * records. Asynchronous work is awaited with waitFor, which drains the main looper while it polls.
 * Each test starts from a new process and a launched activity, and pauses and stops or resumes it
 * to put the game in the background or foreground.
 */
package com.ea.nimble.pushtng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ea.eadp.http.models.HttpResponse;
import com.ea.eadp.pushnotification.listeners.IPushListener;
import com.ea.gp.rr4.MDLActivity;
import device.Fcm;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import launcher.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import servers.PushServer;
import servers.WebServer;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest
{
    private Application app;
    private ActivityController<MDLActivity> controller;
    /**
     * Local tracking broadcasts, each kept as "type status msg_id"; a missing extra prints as
     * null, so an opt-in event reads "opt_in_pn accepted null".
     */
    private final List<String> tracked = new ArrayList<String>();
    /**
     * Listener callbacks in arrival order; only registration results and connection errors are
     * recorded, and the other two callbacks drop their data.
     */
    private final List<String> heard = new ArrayList<String>();
    private final IPushListener listener = new IPushListener()
    {
        @Override public void onRegistrationSuccess(int status, String id) { heard.add("registered " + status + " " + id); }
        @Override public void onConnectionError(int status, String text) { heard.add("error " + status + " " + text); }
        @Override public void onGetInAppSuccess(int status, String json) { }
        @Override public void onTrackingSuccess(int status, String json) { }
    };

    @Before
    public void setUp() throws Exception
    {
        PushServer.start();
        // PushServer's lists are static and outlive a test, so they are emptied before the new
        // process can register anything.
        PushServer.registrations.clear();
        PushServer.trackingEvents.clear();
        Launch.newProcess();
        // The application is read only after Launch.newProcess; the controller returned by
        // Launch.start is what the tests pause, stop and resume.
        app = RuntimeEnvironment.getApplication();
        controller = Launch.start(Launch.launchIntent());
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                tracked.add(intent.getStringExtra("type") + " " + intent.getStringExtra("status") + " " + intent.getStringExtra("msg_id"));
            }
        }, new IntentFilter("nimble.notification.tracking2.logEvent"));
    }

    /**
     * Polls for up to 10 seconds, every 10 ms, and idles the main looper before each check so
     * callbacks posted to it have run. A condition that is true on the first pass returns with no
     * sleep. One still false at the deadline fails with "never: " followed by the description.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException
    {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10))
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
        }
        throw new AssertionError("never: " + what);
    }

    private static boolean serverHeard(String event, String pushId)
    {
        // The id is matched with its quotes, so "p1" does not match an event for "p10".
        return PushServer.trackingEvents.stream().anyMatch(e -> e.contains(event) && e.contains("\"" + pushId + "\""));
    }

    /**
     * Builds the data with pushId, pnType promo and alert, then adds more as key, value pairs. For
     * example, deliver("p5", "x", "collapse_key", "garage") also sets collapse_key to garage. An
     * odd count throws at more[i + 1], and a pair naming an earlier key replaces its value.
     */
    private void deliver(String pushId, String alert, String... more) throws Exception
    {
        Bundle data = new Bundle();
        data.putString("pushId", pushId);
        data.putString("pnType", "promo");
        data.putString("alert", alert);
        for (int i = 0; i < more.length; i += 2)
            data.putString(more[i], more[i + 1]);
        Fcm.deliver(app, data);
        // Idles the main looper so work the service posted has run before the caller inspects the
        // tray.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tray's notification under a collapse key, or for a push id when it has none. */
    private Notification tray(String collapseKey, String pushId)
    {
        // Looks up the tag collapseKey with id 0. With no collapse key it looks up no tag and the
        // id pushId.hashCode(), as tray(null, "p4") does.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(collapseKey, collapseKey == null ? pushId.hashCode() : 0);
    }

    @Test
    public void backgroundMessagesStackInTheTrayAndAreTracked() throws Exception
    {
        // Stopping the activity puts the game in the background, where messages are expected to
        // land in the tray.
        controller.pause().stop();
        deliver("p1", "Race tonight", "collapse_key", "race");
        Notification first = tray("race", null);
        assertEquals("Racer", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Race tonight", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(NimblePushTNGBroadcastForwarder.class.getName(), shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());
        waitFor("NOTIFICATION_RECEIVED p1", () -> serverHeard("NOTIFICATION_RECEIVED", "p1"));

        // A second message under the same collapse key must leave one notification titled Racer(2)
        // that lists both alerts, oldest first.
        deliver("p2", "Double XP", "collapse_key", "race", "ensEvents", "1");
        Notification stacked = tray("race", null);
        assertEquals("Racer(2)", stacked.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Arrays.asList("Race tonight", "Double XP"), Arrays.stream(stacked.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)).map(CharSequence::toString).toList());

        deliver("p9", "Garage sale", "collapse_key", "garage");
        // p9 sits under another tag, so dismissing the race stack through its delete intent resets
        // only the race count; p3 then shows a plain Racer title again.
        stacked.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        deliver("p3", "New car", "collapse_key", "race", "ensEvents", "2");
        assertEquals("Racer", tray("race", null).extras.getString(Notification.EXTRA_TITLE));

        controller.start().resume();
        // After resuming, the server is expected to get p3's NOTIFICATION_RECEIVED but never p2's,
        // which carried ensEvents 1. The local broadcasts still report all three.
        waitFor("NOTIFICATION_RECEIVED p3", () -> serverHeard("NOTIFICATION_RECEIVED", "p3"));
        assertFalse(serverHeard("NOTIFICATION_RECEIVED", "p2"));
        assertTrue(tracked.containsAll(List.of("pn received p1", "pn received p2", "pn received p3")));
    }

    @Test
    public void tapsOpenTheGameOrTheDeepLinkAndForegroundMessagesShowAtOnce() throws Exception
    {
        controller.pause().stop();
        deliver("p4", "Tap me", "ensEvents", "2");
        deliver("p5", "Open the garage", "deepLinkUrl", "game://garage", "collapse_key", "garage");
        // Drops activities started so far, so the next reads return only what the taps start.
        shadowOf(app).clearNextStartedActivities();
        // p4 has no collapse key, so it is found under its push id's hash code.
        tray(null, "p4").contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // A tap on a plain message opens MDLActivity with the push id in its extras.
        assertEquals(MDLActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("p4", opened.getStringExtra("pushId"));
        tray("garage", null).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(app).getNextStartedActivity();
        // A message with deepLinkUrl opens the link as an ACTION_VIEW intent instead.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("game://garage", link.getDataString());
        waitFor("NOTIFICATION_OPENED p5", () -> serverHeard("NOTIFICATION_OPENED", "p5"));
        // The server is expected to get no NOTIFICATION_OPENED for p4, which carried ensEvents 2,
        // unlike p5.
        assertFalse(serverHeard("NOTIFICATION_OPENED", "p4"));

        controller.start().resume();
        tracked.clear();
        // In the foreground the tray count must stay the same. The message is instead tracked
        // locally as received and as an impression, and is reported to the server as opened.
        int shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
        deliver("p6", "Welcome back");
        assertEquals(shown, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertTrue(tracked.toString(), tracked.containsAll(List.of("pn received p6", "pn impression p6")));
        waitFor("NOTIFICATION_OPENED p6", () -> serverHeard("NOTIFICATION_OPENED", "p6"));
    }

    @Test
    public void registrationReachesThePushServer() throws Exception
    {
        IPushNotification push = PushNotification.getComponent();
        // A birth date 40 days after the epoch, 10 February 1970 in UTC, must go out as "1970-02",
        // with only the year and month.
        push.startWithDefaults("driver", new Date(0L + 86400000L * 40), listener);
        // Registration is asynchronous, so the first listener call is awaited before its status
        // 200 and "reg-" id are checked.
        waitFor("registered", () -> !heard.isEmpty());
        assertTrue(heard.get(0), heard.get(0).startsWith("registered 200 reg-"));
        assertTrue(push.getRegistrationStatus());
        assertNull(push.getDisableStatus());
        String registration = PushServer.registrations.get(0);
        assertTrue(registration, registration.contains("\"alias\":\"driver\"") && registration.contains("\"dateOfBirth\":\"1970-02\"")
                && registration.contains("\"disabled\":false") && registration.contains("\"productId\":\"rr4-android\""));
        assertTrue(tracked.contains("opt_in_pn accepted null"));

        // West of GMT, the default date of birth still falls in January 1970.
        TimeZone zone = TimeZone.getDefault();
        // The default TimeZone is JVM-wide, so it is restored in finally even if a start throws;
        // otherwise later tests would run on Los Angeles time.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        try
        {
            push.startWithDefaults("driver", null, listener);
            push.startAsDisabled("driver", null, "opt_out", listener);
        }
        finally
        {
            TimeZone.setDefault(zone);
        }
        // One registration from the first start plus these two makes three listener calls.
        waitFor("three registrations", () -> heard.size() == 3);
        assertTrue(PushServer.registrations.subList(1, 3).stream().allMatch(r -> r.contains("\"dateOfBirth\":\"1970-01\"")));
        // startAsDisabled must keep its status argument as the disable status and send a declined
        // opt-in event after the accepted one.
        assertEquals("opt_out", push.getDisableStatus());
        assertEquals(List.of("opt_in_pn accepted null", "opt_in_pn declined null"), tracked.stream().filter(t -> t.startsWith("opt_in_pn")).toList());

        // A new token alone, with no start call, is expected to produce a fourth registration
        // carrying it.
        Fcm.newToken(app, "token-2");
        waitFor("new token registered", () -> PushServer.registrations.size() == 4);
        assertTrue(PushServer.registrations.get(3).contains("\"token\":\"token-2\""));
        // A token issued while the game is stopped is registered at the next start.
        controller.pause().stop();
        Fcm.newToken(app, "tok-bg-77");
        controller.start().resume();
        push.startWithDefaults("driver", null, listener);
        waitFor("background token registered", () -> PushServer.registrations.size() == 5);
        assertTrue(PushServer.registrations.get(4).contains("\"token\":\"tok-bg-77\""));

        heard.clear();
        // A component built directly, outside Nimble's setup, reports failure synchronously
        // through onConnectionError with status 0, so no waitFor is needed.
        new PushNotificationImpl().startWithDefaults("driver", null, listener);
        assertEquals(List.of("error 0 Nimble Component has not yet been initialized."), heard);
    }

    @Test
    public void httpRequestsGoThroughNimblesNetwork() throws Exception
    {
        List<String> received = new ArrayList<String>();
        // Each request is written as method, Content-Type, X-Lap and body, with a missing header
        // printed as null.
        WebServer server = WebServer.http(exchange -> {
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + exchange.getRequestHeaders().getFirst("X-Lap") + " " + new String(exchange.getRequestBody().readAllBytes()));
            byte[] answer = "pong".getBytes();
            exchange.getResponseHeaders().add("X-Answer", "yes");
            exchange.sendResponseHeaders(201, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        List<HttpResponse> responses = new ArrayList<HttpResponse>();
        URL url = new URL(server.url + "/ping");
        new NimbleAndroidHttpRequest().setResource(url).setHeader("X-Lap", "2").getAsync(responses::add);
        // The GET sends only X-Lap and no body; the POST sends only a JSON body, and it is
        // expected to arrive with the application/json content type.
        new NimbleAndroidHttpRequest().setResource(url).setJsonBody("{\"lap\":3}").postAsync(responses::add);
        waitFor("two responses", () -> responses.size() == 2);
        server.stop();
        HttpResponse got = responses.get(0);
        // The header is read as X-answer although the server sent X-Answer, so the test expects
        // header lookup to ignore case.
        assertEquals(List.of(201, url.toString(), "pong", "yes"), List.of(got.getCode(), got.getUrl(), got.getBody(), got.getHeaders().get("X-answer")));
        assertEquals(List.of("GET null 2 ", "POST application/json null {\"lap\":3}"), received);

        NimbleAndroidHttpRequest request = new NimbleAndroidHttpRequest();
        // Synchronous calls and async put and delete must throw UnsupportedOperationException. The
        // AssertionError is not caught by the catch, so a call that returns fails the test.
        for (Runnable call : new Runnable[] {request::get, request::post, request::put, request::delete,
                () -> request.putAsync(responses::add), () -> request.deleteAsync(responses::add)})
        {
            try
            {
                call.run();
                throw new AssertionError("accepted");
            }
            catch (UnsupportedOperationException expected)
            {
            }
        }
    }

    @Test
    public void deviceIdIsTheEADeviceId()
    {
        String id = new NimbleDeviceIdService().getDeviceId();
        // Expects 36 characters, and the same value from a second instance.
        assertEquals(36, id.length());
        assertEquals(id, new NimbleDeviceIdService().getDeviceId());
    }
}
