/*
 * Tests that LocalNotification keeps scheduled notifications as entries in the shared preferences
 * file "hussaralarms.dat", keyed by name, and sets an RTC_WAKEUP alarm for the earliest one. When
 * that alarm fires, due entries are shown on "main_channel" and removed, and the alarm is set
 * again for the next entry. Further tests cover cancelling, time and timezone change broadcasts,
 * delivery on user-present after a shutdown, channel creation, stored values in older formats, and
 * launch-intent extras forwarded to the engine. The helpers advance the main looper clock in
 * seconds so delayed delivery work gets to run.
 */
package com.ea.ironmonkey.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import com.ea.gp.rr4.R;
import engine.Engine;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import launcher.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest
{
    private Application app;
    private AlarmManager alarms;
    private NotificationManager notes;

    @Before
    public void setUp()
    {
        Launch.newProcess();
        // The managers are cached in statics, which outlive each test's application.
        ReflectionHelpers.setStaticField(LocalNotification.class, "mAM", null);
        ReflectionHelpers.setStaticField(LocalNotification.class, "mNM", null);
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private SharedPreferences stored()
    {
        // Preference file that holds one entry per scheduled name; mode 0 is the private mode.
        return app.getSharedPreferences("hussaralarms.dat", 0);
    }

    private long scheduleIn(String name, long seconds, String title)
    {
        // scheduleNotification takes whole epoch seconds, so the current time is truncated before
        // the offset is added. The result is multiplied back to milliseconds to compare with alarm
        // trigger times: at 1,000,500 ms with 60 seconds, the entry is for 1060 s and the alarm is
        // expected at 1,060,000 ms.
        long at = ShadowSystem.currentTimeMillis() / 1000 + seconds;
        LocalNotification.scheduleNotification("en", name, at, name + " text", title, "", "", "", 0);
        return at * 1000;
    }

    private void pass(long seconds)
    {
        // idleFor advances the main looper's clock by the given time and runs the tasks that
        // become due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void broadcast(Intent intent)
    {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fireAlarm()
    {
        // Sends the earliest alarm's intent, then waits 3 seconds so delivery work posted with a
        // delay runs before assertions.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        pass(3);
    }

    @Test
    public void scheduledNotificationShowsWhenItsAlarmFires()
    {
        Launch.start(Launch.launchIntent());
        long later = scheduleIn("later", 120, "Later");
        // Scheduled second but due first, so the alarm must follow the earliest entry, not the
        // latest call.
        long soon = scheduleIn("soon", 60, "Garage");
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(soon, alarm.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);

        // 61 seconds passes the 60-second entry, so it is due when the alarm fires, while the
        // 120-second one is not.
        pass(61);
        fireAlarm();
        List<Notification> shown = shadowOf(notes).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("Garage", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("soon text", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("main_channel", n.getChannelId());
        assertEquals(R.mipmap.pn_icon, n.getSmallIcon().getResId());
        // The shown entry is dropped from storage and the alarm moves on to the remaining entry.
        assertFalse(stored().contains("soon"));
        assertEquals(later, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void aNotificationWithoutLocaleOrChannelStillShows()
    {
        Launch.start(Launch.launchIntent());
        long at = ShadowSystem.currentTimeMillis() / 1000 + 60;
        // Empty locale and channel arguments still give a notification on the default main
        // channel.
        LocalNotification.scheduleNotification("", "bare", at, "bare text", "Bare", "", "", "", 0);
        pass(61);
        fireAlarm();
        assertEquals("main_channel", shadowOf(notes).getAllNotifications().get(0).getChannelId());
    }

    @Test
    public void cancellingRemovesScheduledAndShownNotifications()
    {
        Launch.start(Launch.launchIntent());
        scheduleIn("first", 60, "First");
        // Cancelling before the alarm fires removes both the stored entry and the alarm.
        LocalNotification.cancelScheduledNotification("first");
        assertFalse(stored().contains("first"));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        scheduleIn("second", 60, "Second");
        pass(61);
        fireAlarm();
        assertEquals(1, shadowOf(notes).size());
        // Cancelling after delivery also removes the notification already shown.
        LocalNotification.cancelScheduledNotification("second");
        assertEquals(0, shadowOf(notes).size());

        scheduleIn("a", 60, "A");
        scheduleIn("b", 90, "B");
        // cancelAllScheduled clears every stored entry and the pending alarm.
        LocalNotification.cancelAllScheduled();
        assertTrue(stored().getAll().isEmpty());
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void timeChangeCancelsEverythingUnlessAllowed()
    {
        Launch.start(Launch.launchIntent());
        // While device time changes are allowed, an ACTION_TIME_CHANGED broadcast leaves the
        // schedule alone.
        LocalNotification.allowDeviceTimeChangesToTriggerNotes(true);
        scheduleIn("kept", 60, "Kept");
        broadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        assertTrue(stored().contains("kept"));

        LocalNotification.allowDeviceTimeChangesToTriggerNotes(false);
        // Once disallowed, a timezone change clears all entries and the alarm.
        broadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        assertFalse(stored().contains("kept"));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void userPresentReschedulesOnceAfterShutdown()
    {
        Launch.start(Launch.launchIntent());
        scheduleIn("due", 60, "Due");
        pass(61);
        // The entry is already due, yet user-present alone shows nothing without a prior shutdown
        // broadcast.
        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        pass(3);
        assertEquals(0, shadowOf(notes).size());

        // After a shutdown broadcast, user-present delivers the due entry and clears the shutdown
        // mark, so this happens once per shutdown.
        broadcast(new Intent(Intent.ACTION_SHUTDOWN));
        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        pass(3);
        assertEquals(1, shadowOf(notes).size());
        assertFalse(ShutReceiver.wasShutdown(app));
    }

    @Test
    public void mainChannelComesFromTheStrings()
    {
        Launch.start(Launch.launchIntent());
        // The channel's name and description come from string resources, with vibration and a
        // sound set.
        LocalNotification.initNotificationChannels();
        NotificationChannel channel = notes.getNotificationChannel("main_channel");
        assertEquals(app.getString(R.string.main_channel_name), channel.getName());
        assertEquals(app.getString(R.string.main_channel_description), channel.getDescription());
        assertTrue(channel.shouldVibrate());
        assertNotNull(channel.getSound());
    }

    @Test
    public void entriesOfOlderFormatsStillDeliver()
    {
        Launch.start(Launch.launchIntent());
        // Stored times are epoch milliseconds, set one second in the past so each entry is due at
        // once. The three value layouts are pipe-separated, and only the third carries a title;
        // the "broken" value has no time field.
        String past = Long.toString(ShadowSystem.currentTimeMillis() - 1000);
        stored().edit()
                .putString("v1", "one|||" + past)
                .putString("v2", "two|||" + past + "|en")
                .putString("v3", "three|Title3|||" + past + "|en")
                .putString("broken", "no time here")
                .commit();
        // Sending straight to AlarmReceiver without an alarm delivers every due entry at once. The
        // unreadable entry is not shown but is still removed, leaving storage empty.
        broadcast(new Intent(app, AlarmReceiver.class));
        pass(3);
        List<Notification> shown = shadowOf(notes).getAllNotifications();
        assertEquals(3, shown.size());
        for (Notification n : shown)
        {
            String text = n.extras.getString(Notification.EXTRA_TEXT);
            assertTrue(text, Arrays.asList("one", "two", "three").contains(text));
            assertEquals("main_channel", n.getChannelId());
            if (text.equals("three"))
                assertEquals("Title3", n.extras.getString(Notification.EXTRA_TITLE));
        }
        assertTrue(stored().getAll().isEmpty());
    }

    @Test
    public void launchIntentStringsReachTheEngineOnceBeforeResume()
    {
        // The launch intent carries a notification name extra and a data URI, which should reach
        // the engine as two strings.
        Intent launch = Launch.launchIntent()
                .putExtra("LocalNotificationName", "race")
                .setData(Uri.parse("game://garage"));
        // The pause and resume cycle checks that the strings are not handed over a second time.
        Launch.start(launch).pause().resume();
        List<Object[]> handled = Engine.args("nativeHandleIntentStrings");
        assertEquals(1, handled.size());
        assertEquals(Arrays.asList("race", "game://garage"), Arrays.asList(handled.get(0)));
        List<String> methods = Engine.methods();
        // The handoff must be the engine call made directly before nativeOnResume.
        assertEquals(methods.indexOf("nativeHandleIntentStrings") + 1, methods.indexOf("nativeOnResume"));
    }
}
