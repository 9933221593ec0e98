/*
 * Tests NimbleLocalNotifications. scheduleNotification validates its arguments, keeps a
 * pushId-to-Date map under "map" in the component's CACHE persistence, and sets an alarm. In the
 * background a fired alarm posts a notification on "nimble_default" with id pushId.hashCode(),
 * whose tap opens MDLActivity with that pushId. In the foreground it sends a local
 * NIMBLE_LOCAL_NOTIFICATION_RECEIVED broadcast instead. Tracking logEvent broadcasts are captured
 * in local. The enabled flag survives a restart, and badge counts are validated or handed to a
 * provider.
 */
package com.ea.nimble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ea.gp.rr4.MDLActivity;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import launcher.Launch;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NimbleLocalNotificationsTest
{
    /**
     * Every local broadcast for the two registered actions, in arrival order.
     */
    private final List<Intent> local = new ArrayList<Intent>();
    private ActivityController<MDLActivity> controller;
    private INimbleLocalNotifications notes;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager shown;

    @Before
    public void setUp()
    {
        Launch.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        controller = Launch.start(Launch.launchIntent());
        notes = NimbleLocalNotifications.getComponent();
        IntentFilter filter = new IntentFilter("nimble.notification.tracking2.logEvent");
        filter.addAction(NimbleLocalNotificationReceiver.NIMBLE_LOCAL_NOTIFICATION_RECEIVED);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                local.add(intent);
            }
        }, filter);
    }

    @After
    public void tearDown()
    {
        // Clears any badge provider a test installed.
        notes.setBadgeProvider(null);
    }

    private static Date inSeconds(int seconds)
    {
        // 1000L makes the product a long; negative seconds give a date in the past.
        return new Date(System.currentTimeMillis() + seconds * 1000L);
    }

    private void fireAlarm()
    {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> localEvents()
    {
        List<String> events = new ArrayList<String>();
        for (Intent intent : local)
            events.add(intent.getAction() + " " + intent.getStringExtra("status") + " " + intent.getStringExtra("pushId"));
        return events;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Date> storedMap()
    {
        Map<String, Date> map = (Map<String, Date>) PersistenceService.getPersistenceForNimbleComponent(NimbleLocalNotifications.COMPONENT_ID, Persistence.Storage.CACHE).getValue("map");
        // Nothing is stored before the first schedule, so null reads as an empty map.
        return map == null ? Map.of() : map;
    }

    @Test
    public void aScheduledNotificationArrivesInBackgroundAndForeground() throws Exception
    {
        // A null return means the schedule was accepted.
        assertNull(notes.scheduleNotification("Race", "Starts soon", "pitstop-7", inSeconds(60)));
        notes.scheduleNotification("Garage", "Car ready", "garage-x", inSeconds(90));
        assertTrue(storedMap().containsKey("pitstop-7"));
        // With the activity stopped, both alarms post notifications, at 60 and then 90 seconds.
        controller.pause().stop();
        fireAlarm();
        fireAlarm();
        // The notification has no tag and uses the pushId's hash code as its id.
        Notification notification = shown.getNotification(null, "pitstop-7".hashCode());
        assertEquals("Starts soon", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("nimble_default", notification.getChannelId());
        // Each tap opens the game with its own notification's pushId.
        for (String pushId : new String[] {"garage-x", "pitstop-7"})
        {
            shown.getNotification(null, pushId.hashCode()).contentIntent.send();
            Intent tap = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MDLActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals(pushId, tap.getStringExtra("pushId"));
        }

        // Back in the foreground, the fired alarm posts nothing, so the count stays 2, and race2
        // arrives as a local broadcast instead.
        controller.start().resume();
        notes.scheduleNotification("Race", "Starts now", "race2", inSeconds(60));
        fireAlarm();
        assertEquals(2, shown.size());
        // Tracking events carry a status but no pushId; only the in-app broadcast names race2.
        assertEquals(List.of("nimble.notification.tracking2.logEvent started null",
                "nimble.notification.tracking2.logEvent started null", "nimble.notification.tracking2.logEvent started null",
                "nimble.notification.tracking2.logEvent received null",
                NimbleLocalNotificationReceiver.NIMBLE_LOCAL_NOTIFICATION_RECEIVED + " null race2"), localEvents());
    }

    @Test
    public void schedulingChecksItsArgumentsAndCancels()
    {
        // An empty title, a null message and a date in the past are each rejected with
        // INVALID_ARGUMENT, and nothing is stored or scheduled.
        for (Error error : new Error[] {notes.scheduleNotification("", "m", "a", inSeconds(60)),
                notes.scheduleNotification("t", null, "a", inSeconds(60)), notes.scheduleNotification("t", "m", "a", inSeconds(-60))})
        {
            assertEquals(Error.Code.INVALID_ARGUMENT.intValue(), error.getCode());
        }
        assertTrue(storedMap().isEmpty());
        assertNull(alarms.peekNextScheduledAlarm());

        // An empty pushId is replaced by a generated id starting with "auto_".
        notes.scheduleNotification("t", "m", "", inSeconds(60));
        notes.scheduleNotification("t", "m", "named", inSeconds(90));
        assertTrue(storedMap().keySet().stream().anyMatch(id -> id.startsWith("auto_")));
        // Cancelling one id leaves the other's alarm in place.
        notes.cancelNotification("named");
        assertFalse(storedMap().containsKey("named"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        notes.cancelAllNotifications();
        assertTrue(storedMap().isEmpty());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void disablingCancelsAllAndLastsAcrossARestart()
    {
        notes.scheduleNotification("t", "m", "kept", inSeconds(60));
        // Disabling drops what is stored. Later schedules still return null but set no alarm, and
        // badge counts answer NOT_AVAILABLE.
        notes.setEnabled(false);
        assertTrue(storedMap().isEmpty());
        assertNull(notes.scheduleNotification("t", "m", "dropped", inSeconds(60)));
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(Error.Code.NOT_AVAILABLE.intValue(), notes.setBadgeCount(1, "t", "m").getCode());

        // The activity is destroyed and a new process started, so the disabled flag must come from
        // storage.
        controller.pause().stop().destroy();
        Launch.newProcess();
        Launch.start(Launch.launchIntent());
        assertFalse(NimbleLocalNotifications.getComponent().isEnabled());
    }

    @Test
    public void badgeCountShowsUntilClearedOrAProviderTakesOver()
    {
        // Valid counts are accepted: -1, 1000000, and a nonzero count with an empty title are
        // rejected, while 0 with empty strings clears the badge.
        assertNull(notes.setBadgeCount(3, "Garage", "3 cars ready"));
        assertEquals(3, notes.getBadgeCount());
        assertEquals(Error.Code.INVALID_ARGUMENT.intValue(), notes.setBadgeCount(-1, "t", "m").getCode());
        assertEquals(Error.Code.INVALID_ARGUMENT.intValue(), notes.setBadgeCount(1000000, "t", "m").getCode());
        assertEquals(Error.Code.INVALID_ARGUMENT.intValue(), notes.setBadgeCount(2, "", "m").getCode());
        assertNull(notes.setBadgeCount(0, "", ""));
        assertEquals(0, notes.getBadgeCount());

        // Once a provider is set, it answers both getting and setting the count.
        notes.setBadgeProvider(new INimbleBadgeProvider()
        {
            int count = 7;

            @Override
            public int getBadgeCount()
            {
                return count;
            }

            @Override
            public Error setBadgeCount(int count, String title, String message)
            {
                this.count = count;
                return null;
            }
        });
        assertEquals(7, notes.getBadgeCount());
        notes.setBadgeCount(9, "t", "m");
        assertEquals(9, notes.getBadgeCount());
        // No notification remains after clearing, and none is posted while the provider handles
        // counts.
        assertEquals(0, shown.size());
    }
}
