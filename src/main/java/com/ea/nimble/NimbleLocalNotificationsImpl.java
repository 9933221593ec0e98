/*
 * Schedules, cancels and tracks app-local notifications, and shows a numbered badge notification.
 * scheduleNotification builds a Notification, records its ID and fire time in m_notificationMap,
 * persists that map, and sets an AlarmManager alarm that later broadcasts the notification to
 * NimbleLocalNotificationReceiver. cancelNotification finds the pending alarm again by the ID's
 * hash code and removes both the alarm and the map entry. restore must run before scheduling or
 * cancelling, because it is the only code that assigns m_notificationMap; it also reloads the
 * enabled flag and creates the default channel. Both scheduling and a successful cancel post a
 * tracking event on the in-process LocalBroadcastManager.
 */
package com.ea.nimble;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class NimbleLocalNotificationsImpl extends Component implements INimbleLocalNotifications {

    /**
     * Action of the in-process tracking broadcast; the "status" extra is "started" when scheduling
     * and "canceled" after a cancel that found a pending alarm.
     */
    private static final String NOTIFICATION_TRACKING2_LOG_EVENT = "nimble.notification.tracking2.logEvent";
    /**
     * Defaults to true and also falls back to true in restore when nothing was persisted;
     * setEnabled writes it under PERSISTENCE_ENABLED_KEY.
     */
    private boolean m_enabled = true;
    /**
     * Maps each scheduled notification ID to its fire date; null until restore runs, and persisted
     * whole under PERSISTENCE_NOTIFICATION_MAP_KEY after every change.
     */
    private HashMap<String, Date> m_notificationMap;
    private static final String PERSISTENCE_ENABLED_KEY = "enabled";
    private static final String PERSISTENCE_NOTIFICATION_MAP_KEY = "map";
    /**
     * Static, so one provider set through setBadgeProvider serves every instance; when non-null it
     * fully replaces the built-in badge handling.
     */
    private static INimbleBadgeProvider m_badgeProvider;
    /**
     * Its hashCode is the notification ID used to post, cancel and find the badge notification, so
     * setBadgeCount and getBadgeCount must keep using the same string.
     */
    private static String BADGE_ID = "Nimble_BadgeNotification";

    @Override
    public Error scheduleNotification(String title, String message, String notificationId, Date date) {
        Log.Helper.LOGPUBLICFUNC(this);
        Date now = new Date();
        // When disabled this returns null, the same value a successful schedule returns, so
        // callers cannot tell the two apart from the result.
        if (!m_enabled) {
            Log.Helper.LOGD(this, "scheduleNotification(): Local Notifications are not enabled!");
            return null;
        }
        Log.Helper.LOGD(this, "[scheduleNotification] Notification requested with: \n" +
                "     - Title   : %s\n" +
                "     - Message : %s\n" +
                "     - ID      : %s\n" +
                "     - Date    : %s", title, message, notificationId, date.toString());

        // verify arguments
        if (!Utility.validString(title)) {
            String errorString = "scheduleNotification(): Invalid title";
            Log.Helper.LOGE(this, errorString);
            return new Error(Error.Code.INVALID_ARGUMENT, "Invalid title");
        }
        if (!Utility.validString(message)) {
            String errorString = "scheduleNotification(): Invalid message";
            Log.Helper.LOGE(this, errorString);
            return new Error(Error.Code.INVALID_ARGUMENT, "Invalid message");
        }
        // A date equal to now passes; only one strictly earlier than the moment captured at the
        // start of the call is rejected.
        if (date.before(now)) {
            String errorString = "scheduleNotification(): Expired date";
            Log.Helper.LOGE(this, errorString);
            return new Error(Error.Code.INVALID_ARGUMENT, "Expired date");
        }
        String tempNotificationId = notificationId;
        // Without a usable ID one is made from the current time, e.g. now.getTime() of 1234567
        // gives "auto_1234567", so two calls in the same millisecond get the same ID and the later
        // replaces the earlier.
        if (!Utility.validString(tempNotificationId)) {
            tempNotificationId = "auto_" + now.getTime();
        }
        Context context = ApplicationEnvironment.getComponent().getApplicationContext();
        Notification notificationToSchedule = null;
        Resources resources = ApplicationEnvironment.getComponent().getApplicationContext().getResources();
        String packageName = ApplicationEnvironment.getComponent().getApplicationContext().getPackageName();

        // Android O and later need a channel ID on every notification; "nimble_default" is the
        // channel restore creates when no channel ID is configured.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "nimble_default";
            if (NimbleApplicationConfiguration.configValueExists("com.ea.nimble.NimbleLocalNotifications.channel.id")) {
                channelId = NimbleApplicationConfiguration.getConfigValueAsString("com.ea.nimble.NimbleLocalNotifications.channel.id");
            }

            Notification.Builder notificationBuilder = new Notification.Builder(context, channelId)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true);
            // Any exception while resolving the icon aborts before the map is touched, so nothing
            // is stored or scheduled.
            try {
                notificationBuilder.setSmallIcon(resources.getIdentifier("pn_icon", "drawable", packageName));
            }
            catch (Exception e) {
                String errorString = "scheduleNotification(): Not scheduled. Unable to set application icon due to exception: " + e.toString();
                Log.Helper.LOGE(this, errorString);
                return new Error(Error.Code.SYSTEM_UNEXPECTED, "Unable to get pn_icon");
            }

            notificationToSchedule = notificationBuilder.build();
        } else {
            // Before Android O channels do not exist, so the compat builder is given a null
            // channel ID.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, (String) null);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(message);
            notificationBuilder.setAutoCancel(true);
            try {
                int identifier = resources.getIdentifier("pn_icon", "drawable", packageName);
                notificationBuilder.setSmallIcon(identifier);
            }
            catch (Exception e) {
                String errorString = "scheduleNotification(): Not scheduled. Unable to set application icon due to exception: " + e.toString();
                Log.Helper.LOGE(this, errorString);
                return new Error(Error.Code.SYSTEM_UNEXPECTED, "Unable to get pn_icon");
            }
            notificationToSchedule = notificationBuilder.build();
        }

        // add the notification to the cached notification list
        m_notificationMap.put(tempNotificationId, date);
        saveNotificationMap();

        // register the notification
        Intent notificationIntent = new Intent(context, NimbleLocalNotificationReceiver.class);
        notificationIntent.putExtra("notification", notificationToSchedule);
        notificationIntent.putExtra("pushId", tempNotificationId);
        notificationIntent.putExtra("pnType", "local");
        // PendingIntent matching ignores extras, so rescheduling an ID that is already pending
        // reuses the same PendingIntent and FLAG_UPDATE_CURRENT replaces its notification extras
        // with the new ones.
        final int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        // The request code is the ID's hashCode, which cancelNotification recomputes to find this
        // same PendingIntent; two IDs with equal hash codes share one alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, tempNotificationId != null ? tempNotificationId.hashCode() : 0, notificationIntent, pendingIntentFlags);

        // Converts the target into a delay and adds it to the wall clock at the moment of the set
        // call, e.g. a date 30000 ms after now schedules for currentTimeMillis() + 30000, slightly
        // later than date by the time spent building the notification.
        long futureInMillis = date.getTime() - now.getTime();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at that wall-clock time; setting an alarm for an equal
        // PendingIntent replaces any earlier alarm for it.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + futureInMillis, pendingIntent);

        // Send tracking intent
        HashMap<String, String> tracking_data = new HashMap<String, String>();
        // The "core" extra carries this map as a Serializable, tagging the event name as
        // "message".
        tracking_data.put("en", "message");
        Bundle bundle = new Bundle();
        bundle.putSerializable("core", tracking_data);
        bundle.putString("msg_id", tempNotificationId);
        bundle.putString("type", "pn");
        bundle.putString("service", "local");
        bundle.putString("status", "started");
        bundle.putString("format", "pn");
        Intent tracking_intent = new Intent();
        tracking_intent.setAction(NOTIFICATION_TRACKING2_LOG_EVENT);
        tracking_intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(ApplicationEnvironment.getComponent().getApplicationContext()).sendBroadcast(tracking_intent);

        return null;
    }

    /**
     * Writes the whole map to the component's CACHE storage and calls synchronize so the change is
     * flushed straight away rather than left pending.
     */
    private void saveNotificationMap() {
        Persistence persistence = PersistenceService.getPersistenceForNimbleComponent(this.getComponentId(), Persistence.Storage.CACHE);
        persistence.setValue(PERSISTENCE_NOTIFICATION_MAP_KEY, m_notificationMap);
        persistence.synchronize();
    }

    @Override
    public void cancelAllNotifications() {
        // Iterates a copy because cancelNotification removes entries from m_notificationMap, which
        // would break iteration over the live key set.
        HashMap<String, Date> clonedMap = (HashMap<String, Date>) m_notificationMap.clone();
        for (String notificationId : clonedMap.keySet() ) {
            cancelNotification(notificationId);
        }
    }

    @Override
    public void cancelNotification(String notificationId) {
        Context context = ApplicationEnvironment.getComponent().getApplicationContext();
        Intent notificationIntent = new Intent(context, NimbleLocalNotificationReceiver.class);
        // FLAG_NO_CREATE returns null unless a matching PendingIntent exists; the bare intent
        // matches the scheduled one because matching compares component and request code, not
        // extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId.hashCode(), notificationIntent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            // The PendingIntent and the alarm are both cancelled, then the map entry is removed
            // and persisted; for an ID with no pending alarm only the "Not found" log runs and the
            // map is left as is.
            pendingIntent.cancel();
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            manager.cancel(pendingIntent);
            m_notificationMap.remove(notificationId);
            saveNotificationMap();
            Log.Helper.LOGD(this, "cancelNotification(%s): Successfully canceled", notificationId);
            // Send tracking intent
            HashMap<String, String> tracking_data = new HashMap<String, String>();
            tracking_data.put("en", "message");
            Bundle bundle = new Bundle();
            bundle.putSerializable("core", tracking_data);
            bundle.putString("msg_id", notificationId);
            bundle.putString("type", "pn");
            bundle.putString("service", "local");
            bundle.putString("status", "canceled");
            bundle.putString("format", "pn");
            Intent tracking_intent = new Intent();
            tracking_intent.setAction(NOTIFICATION_TRACKING2_LOG_EVENT);
            tracking_intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(ApplicationEnvironment.getComponent().getApplicationContext()).sendBroadcast(tracking_intent);
        } else {
            Log.Helper.LOGD(this, "cancelNotification(%s): Not found", notificationId);
        }
    }

    @Override
    public int getBadgeCount() {
        Log.Helper.LOGPUBLICFUNC(this);
        // The enabled flag is not checked here, so the count can be read even while notifications
        // are disabled.
        if (m_badgeProvider != null) {
            return m_badgeProvider.getBadgeCount();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Context context = ApplicationEnvironment.getComponent().getApplicationContext();
                NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                StatusBarNotification[] statusBarNotificationList = notificationManager.getActiveNotifications();
                // Looks for an active notification whose ID is BADGE_ID's hash code and returns
                // the number setBadgeCount stored in it; with no match, or before Android O, the
                // result is 0.
                for (int i = 0 ; i < statusBarNotificationList.length; ++i) {
                    StatusBarNotification statusBarNotification = statusBarNotificationList[i];
                    if (statusBarNotification.getId() == BADGE_ID.hashCode()) {
                        return statusBarNotification.getNotification().number;
                    }
                }
            } else {
                Log.Helper.LOGE(this, "getBadgeCount(): Unsupported Android version, unable to get badge count");
            }
        }
        return 0;
    }

    @Override
    public String getComponentId() {
        return "com.ea.nimble.base.localNotifications";
    }

    @Override
    public boolean isEnabled() {
        return m_enabled;
    }

    /**
     * Must be called before scheduleNotification or cancelNotification, since it is the only place
     * m_notificationMap is assigned.
     */
    @Override
    public void restore() {
        Log.Helper.LOGPUBLICFUNC(this);
        Persistence persistence = PersistenceService.getPersistenceForNimbleComponent(this.getComponentId(), Persistence.Storage.CACHE);
        m_enabled = persistence.hasKey(PERSISTENCE_ENABLED_KEY) ? persistence.getBoolValue(PERSISTENCE_ENABLED_KEY) : true;

        if (persistence.hasKey(PERSISTENCE_NOTIFICATION_MAP_KEY)) {
            // Entries whose date has passed are dropped through the iterator, which is the way to
            // remove keys while walking the map, and the trimmed map is written back.
            m_notificationMap = (HashMap<String, Date>)persistence.getValue(PERSISTENCE_NOTIFICATION_MAP_KEY);
            Iterator<String> iterator = m_notificationMap.keySet().iterator();
            Date now = new Date();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Date date = m_notificationMap.get(key);
                if (date.before(now)) {
                    Log.Helper.LOGV(this, "restore(): Removed notification list key " + key + " from map because its date (" + date.toString() + ") is in the past!");
                    iterator.remove();
                }
            }
            saveNotificationMap();
        } else {
            m_notificationMap = new HashMap<String, Date>();
        }

        // Create Channel
        Context context = ApplicationEnvironment.getComponent().getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The id of the channel.
            String id = "nimble_default";
            // The default channel is created only when no custom channel ID is configured; with a
            // custom ID this method creates no channel.
            if (NimbleApplicationConfiguration.configValueExists("com.ea.nimble.NimbleLocalNotifications.channel.id") == false) {
                // The user-visible name of the channel.
                String name = "Default";
                if (NimbleApplicationConfiguration.configValueExists("com.ea.nimble.pushtng.channel.name")) {
                    // The configured name and description values are read as integers and used as
                    // string resource IDs, so they must name string resources of this app.
                    int id_name = NimbleApplicationConfiguration.getConfigValueAsInt("com.ea.nimble.pushtng.channel.name");
                    name = context.getResources().getString(id_name);
                }
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                // Configure the notification channel.
                if (NimbleApplicationConfiguration.configValueExists("com.ea.nimble.pushtng.channel.description")) {
                    int id_desc = NimbleApplicationConfiguration.getConfigValueAsInt("com.ea.nimble.pushtng.channel.description");
                    mChannel.setDescription(context.getResources().getString(id_desc));
                }

                // Creating a channel that already exists with the same ID does not add a second
                // one, so running restore again is harmless.
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    @Override
    public Error setBadgeCount(int count, String title, String message) {
        Log.Helper.LOGPUBLICFUNC(this);
        if (m_enabled == false) {
            Log.Helper.LOGE(this, "setBadgeCount(): Local notifications are disabled, unable to set badge count");
            return new Error(Error.Code.NOT_AVAILABLE, "setBadgeCount(): Local notifications are disabled, unable to set badge count");
        }

        // A registered provider handles the call even for a count of 0 or one out of range; the
        // checks below apply only to the built-in path.
        if (m_badgeProvider != null) {
            return m_badgeProvider.setBadgeCount(count, title, message);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Context context = ApplicationEnvironment.getComponent().getApplicationContext();
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Resources resources = ApplicationEnvironment.getComponent().getApplicationContext().getResources();
                String packageName = ApplicationEnvironment.getComponent().getApplicationContext().getPackageName();
                // Zero removes the badge notification and returns success without checking title
                // or message.
                if (count == 0) {
                    notificationManager.cancel(BADGE_ID.hashCode());
                } else {
                    // Only nonzero counts reach this check; e.g. -1 or 1000000 returns
                    // INVALID_ARGUMENT and 999999 passes.
                    if (count < 0 || count > 999999) {
                        String errorString = "setBadgeCount(): Badge count " + String.valueOf(count) + "outside [0-999999] range";
                        Log.Helper.LOGE(this, errorString);
                        return new Error(Error.Code.INVALID_ARGUMENT, errorString);
                    }

                    // verify arguments
                    if (!Utility.validString(title)) {
                        String errorString = "setBadgeCount(): Invalid title";
                        Log.Helper.LOGE(this, errorString);
                        return new Error(Error.Code.INVALID_ARGUMENT, "Invalid title");
                    }
                    if (!Utility.validString(message)) {
                        String errorString = "setBadgeCount(): Invalid message";
                        Log.Helper.LOGE(this, errorString);
                        return new Error(Error.Code.INVALID_ARGUMENT, "Invalid message");
                    }

                    String channelId = "nimble_default";
                    if (NimbleApplicationConfiguration.configValueExists("com.ea.nimble.NimbleLocalNotifications.channel.id")) {
                        channelId = NimbleApplicationConfiguration.getConfigValueAsString("com.ea.nimble.NimbleLocalNotifications.channel.id");
                    }
                    Notification.Builder notificationBuilder = new Notification.Builder(context, channelId)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setNumber(count)
                            .setVisibility(Notification.VISIBILITY_SECRET);

                    try {
                        notificationBuilder.setSmallIcon(resources.getIdentifier("pn_icon", "drawable", packageName));
                    } catch (Exception e) {
                        String errorString = "setBadgeCount(): Unable to set application icon due to exception: " + e.toString();
                        Log.Helper.LOGE(this, errorString);
                        return new Error(Error.Code.SYSTEM_UNEXPECTED, "Unable to get pn_icon");
                    }

                    Notification notification = notificationBuilder.build();

                    PackageManager packageManager = context.getApplicationContext().getPackageManager();
                    String appPackageName = context.getApplicationContext().getPackageName();
                    // Resolves the app's launcher activity class so tapping the badge notification
                    // opens it through an explicit intent.
                    Intent launchIntent = packageManager.getLaunchIntentForPackage(appPackageName);
                    String activityClassName = launchIntent.resolveActivity(packageManager).getClassName();
                    Intent intent = null;
                    try {
                        intent = new Intent(context, Class.forName(activityClassName));
                    } catch (ClassNotFoundException e) {
                        String errorString = String.format("setBadgeCount(): Could not launch target activity: %s, exception: %s", activityClassName, e.toString());
                        Log.Helper.LOGE(this, errorString);
                        return new Error(Error.Code.SYSTEM_UNEXPECTED, errorString);
                    }

                    intent.putExtra("pushId", BADGE_ID);
                    intent.putExtra("pnType", "local");
                    // CLEAR_TOP with SINGLE_TOP brings an existing instance of that activity to
                    // the front instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    // Request code 0 with FLAG_ONE_SHOT means the tap intent can be sent only
                    // once.
                    PendingIntent actionIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    notification.contentIntent = actionIntent;

                    // Posting again under the same ID replaces the previous badge notification, so
                    // only one badge notification is ever shown for this ID.
                    notificationManager.notify(BADGE_ID.hashCode(), notification);
                }
                return null;
            } else {
                String errorString = "setBadgeCount(): Unsupported Android version, unable to set badge count";
                Log.Helper.LOGE(this, errorString);
                return new Error(Error.Code.UNSUPPORTED, errorString);
            }
        }
    }

    @Override
    public void setBadgeProvider(INimbleBadgeProvider badgeProvider) {
        Log.Helper.LOGPUBLICFUNC(this);
        // Passing null restores the built-in badge handling for every instance, since the field is
        // static.
        m_badgeProvider = badgeProvider;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Nothing happens when the flag is unchanged; any real change, to true or to false,
        // persists the flag and cancels every tracked notification.
        if (m_enabled != enabled) {
            m_enabled = enabled;
            Persistence persistence = PersistenceService.getPersistenceForNimbleComponent(this.getComponentId(), Persistence.Storage.CACHE);
            persistence.setValue(PERSISTENCE_ENABLED_KEY, m_enabled);
            persistence.synchronize();
            cancelAllNotifications();
        }
    }
}
