/*
 * Schedules, shows and cancels local notifications for the game, and keeps pending ones in
 * SharedPreferences so they persist between runs. The public @Keep entry points hand their work to
 * the GameActivity UI thread through _run. Scheduling stores one '|'-joined record per name and
 * then calls updateAlarms, which shows every record that is due, drops records it cannot parse and
 * sets one AlarmManager wake-up for the earliest future record. Each shown notification gets a
 * counter-based ID that is stored under its name in a second store, so it can later be cancelled
 * by name. The nested Component passes the name and URL from a tapped notification's intent to
 * native code, and channel setup creates the default channel on Android 8 and later.
 */
package com.ea.ironmonkey.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ea.gp.rr4.MDLActivity;
import com.ea.gp.rr4.R;
import com.ea.ironmonkey.GameActivity;
import com.ea.ironmonkey.components.GameComponent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import proguard.annotation.Keep;

/**
 * Utility class for issuing local notifications, both immediately and scheduled.
 */
@Keep
public final class LocalNotification {

    // Bitmask modes for SharedPreferences
    private static final int SP_MODE;

    static {
        // MODE_MULTI_PROCESS is looked up by reflection; falls back to 0 if unavailable
        int mode = 0;
        // If the reflective lookup throws for any reason, mode keeps the value 0, which is
        // Context.MODE_PRIVATE, so every preferences file below still opens.
        try {
            mode = Context.class.getField("MODE_MULTI_PROCESS").getInt(null);
        } catch (Exception e) {
        }
        // This single mode is used for all four preference files, so every reader and writer in
        // this class opens them the same way.
        SP_MODE = mode;
    }

    /**
     * This key lives in DEBUG_STORAGE; the getter and the setter below must both use it, or the
     * stored setting is never read back.
     */
    public static final String ALARM_ALLOW_DEVICE_TIME_CHANGES = "allowDeviceTimeChanges";

    // Alarm categories
    private static final String ALARM_CATEGORY = "hussaralarm";

    // SharedPreferences storage
    private static final String ALARM_STORAGE = "hussaralarms.dat";
    /**
     * Maps each notification name to the int ID it was last shown with;
     * cancelScheduledNotification reads this map to cancel a notification that has already been
     * shown.
     */
    private static final String NOTIFICATION_STORAGE = "hussarnotification.dat";
    /**
     * Holds only the notify_id_counter value read and advanced by _getIncrementalID.
     */
    private static final String NOTIFY_COUNTER_STORAGE = "hussarcounter.dat";
    private static final String DEBUG_STORAGE = "hussardebug.dat";

    // Used as a delimiter for SharedPreferences storage
    private static final char ALARM_VALUE_DELIM = '|';

    // Values for alarm notifications
    private static final int MESSAGE_INDEX = 0;
    /**
     * Field positions inside the full seven-field record. The INDEXCOUNT_V* values are the field
     * counts of the older record layouts, which updateAlarms expands: V1 has
     * message|action|sound|time, V2 adds locale after time, V3 inserts title at 1, and V4 adds
     * channelId at 6.
     */
    private static final int TITLE_INDEX = 1;
    private static final int INDEXCOUNT_V1 = 4;
    private static final int ACTION_INDEX = 2;
    private static final int SOUND_INDEX = 3;
    private static final int TIME_INDEX = 4;
    private static final int INDEXCOUNT_V2 = 5;
    private static final int LOCALE_INDEX = 5;
    private static final int INDEXCOUNT_V3 = 6;
    private static final int CHANNEL_ID_INDEX = 6;
    private static final int INDEXCOUNT_V4 = 7;

    // Notification ID values
    private static final int AssetDownloadNotificationId = 31;

    private static final String TAG = "LN JAVA";
    /**
     * Because this is a compile-time true constant, the three Log* helpers always write to logcat.
     */
    public static final boolean LN_LOGGING = true;

    /**
     * Lazily cached system services. GetAM and GetNM fill them from whichever context asks first
     * and reuse them afterwards.
     */
    private static AlarmManager  mAM = null;
    private static NotificationManager mNM = null;

    public static boolean getAllowDeviceTimeChangesToTriggerNotes(Context context) {
        // Defaults to false when the context is null or the key has never been written, so time
        // changes only trigger notifications after an explicit opt-in.
        boolean isEnabled = false;

        // get preference (what we'll use if it's available)
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    DEBUG_STORAGE, SP_MODE);
            if (preferences != null) {
                isEnabled = preferences.getBoolean(ALARM_ALLOW_DEVICE_TIME_CHANGES, false);
                LocalNotification.LogVerbose("getAllowDeviceTimeChangesToTriggerNotes " + isEnabled);
            }
        }

        return isEnabled;
    }

    /**
     * Returns the same string resource that initNotificationChannels uses as the main channel ID,
     * so records that have no channel fall back to the channel created there.
     */
    @Keep
    public static final String GetDefaultChannelId(Context context) {
        return context.getString(R.string.main_channel_id);
    }

    //--------------------------------
    // Singleton logic
    //-----------------
    public static class Component extends GameComponent  {
        /**
         * Lazy singleton with no synchronization; it is expected to be reached from a single
         * thread.
         */
        private static Component instance = null;
        public static Component GetInstance() {
            if (instance == null) {
                instance = new Component();
            }
            return instance;
        }

        /**
         * Only records the launch intent here. Native code receives it later in onResume, through
         * HandleIntentStrings.
         */
        public void onCreate(Activity activity, Bundle savedInstanceState) {
            LogVerbose("LocalNotification ON_CREATE");
            SetIntentStrings(activity.getIntent());
        }

        public void onResume() {
            LogVerbose("LocalNotification ON_RESUME");
            HandleIntentStrings();
            // Intent strings are delivered before nativeOnResume, so native code already has the
            // notification name and URL when it resumes.
            nativeOnResume();
        }

        public void onPause() {
            nativeOnPause();
        }

        public void onNewIntent(Intent intent) {
            LogVerbose("LocalNotification NEW_INTENT");

            // A new intent arrives while the activity is alive, so the strings are recorded and
            // forwarded at once instead of waiting for onResume.
            SetIntentStrings(intent);
            HandleIntentStrings();
        }

        private void SetIntentStrings(Intent intent) {
            if (intent == null) {
                // A null intent leaves the previous strings and the pending flag unchanged.
                return;
            }

            // Catch Local Notification name
            NotificationName = "";
            // The "LocalNotificationName" extra is the one issueNotification puts on the launcher
            // intent. A normal launch has no such extra and therefore sends an empty name.
            if (intent.getExtras() != null) {
                final String name = intent.getExtras().getString("LocalNotificationName");
                if (name != null) {
                    NotificationName = name;
                }
            }

            // Catch Launch Url
            LaunchURL = "";
            if (intent.getData() != null) {
                LaunchURL = intent.getData().toString();
            }

            LogVerbose("SetIntentStrings NotificationName: " + NotificationName + " LaunchURL: " + LaunchURL);

            // Marks the strings for delivery; any intent, even one with no name and no data, sets
            // the flag.
            PendingIntentStrings = true;
        }

        private void HandleIntentStrings() {
            // The flag ensures each captured intent reaches native code only once; later onResume
            // calls send nothing until SetIntentStrings runs again.
            if (PendingIntentStrings) {
                LogVerbose("HandleIntentStrings");
                nativeHandleIntentStrings(NotificationName, LaunchURL);
                PendingIntentStrings = false;
            }
        }
    }

    //--------------------------------
    // Notification Channels
    //-----------------
    public final static class ChannelConfig {
        public String m_Id          = "";
        public String m_Name        = "";
        public String m_Desc        = "";
        public int    m_Importance  = NotificationManager.IMPORTANCE_DEFAULT;
        public boolean  m_EnableLights = false;
        public boolean  m_EnableVibration = false;
        public boolean  m_EnableSound = false;

        /**
         * Needs GameActivity.GetInstance() to be usable already, because the three resource IDs
         * are resolved to strings here.
         */
        public ChannelConfig(int idResourceId, int nameResourceId, int descResourceId) {
            Resources resources = GameActivity.GetInstance().getResources();
            m_Id = resources.getString(idResourceId);
            m_Name = resources.getString(nameResourceId);
            m_Desc = resources.getString(descResourceId);
        }
    }

    /**
     * Creates a notification channel from the given configuration.
     *
     * @param in_channelConfig The configuration.
     */
    public static void CreateNotificationChannel(ChannelConfig in_channelConfig) {
        // NotificationChannel exists only from API 26, so on older devices and for a null config
        // this method does nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && in_channelConfig != null) {
            NotificationManager notificationManager =
                    (NotificationManager) GameActivity.GetInstance().getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                NotificationChannel channel =
                        new NotificationChannel(in_channelConfig.m_Id,
                                                in_channelConfig.m_Name,
                                                in_channelConfig.m_Importance);

                channel.setDescription(in_channelConfig.m_Desc);
                channel.enableLights(in_channelConfig.m_EnableLights);

                if (in_channelConfig.m_EnableLights) {
                    // A fixed, fully opaque light color, applied only when lights are enabled.
                    channel.setLightColor(Color.argb(255, 63, 174, 42));
                }

                channel.enableVibration(in_channelConfig.m_EnableVibration);

                if (in_channelConfig.m_EnableSound) {
                    String soundUri = ContentResolver.SCHEME_ANDROID_RESOURCE
                            + File.pathSeparator + File.separator + File.separator
                            + GameActivity.GetInstance().getPackageName()
                            + File.separator + R.raw.push_notification;
                    Uri defaultSound = Uri.parse(soundUri);
                    channel.setSound(defaultSound,
                            new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .build());
                }

                // Android ignores later changes to importance, sound or vibration once a channel
                // with this ID exists, so changed settings in the config do not reach an existing
                // channel.
                notificationManager.createNotificationChannel(channel);
                LogInfo("CreateNotificationChannel: Created channel " + in_channelConfig.m_Name + " : " + in_channelConfig.m_Desc);
            }
            else
            {
                LogError("CreateNotificationChannel: Cannot find NotificationManager");
            }
        }
    }

    /**
     * Initializes the main channel, loading its definition from resources.
     */
    @Keep
    public static void initNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Main channel
            ChannelConfig mainChannelConfig = new ChannelConfig(R.string.main_channel_id,
                                                                R.string.main_channel_name,
                                                                R.string.main_channel_description);
            // The main channel turns on lights, vibration and the bundled sound; ChannelConfig
            // leaves all three off by default.
            mainChannelConfig.m_EnableLights = true;
            mainChannelConfig.m_EnableVibration = true;
            mainChannelConfig.m_EnableSound = true;
            CreateNotificationChannel(mainChannelConfig);
        }
    }

    //--------------------------------
    // Logging utility
    //-----------------
    public static boolean PendingIntentStrings = false;
    /**
     * Filled from the last intent by Component.SetIntentStrings and sent to native code by
     * HandleIntentStrings; all three fields are shared static state.
     */
    public static String NotificationName = "";
    public static String LaunchURL = "";

    public static void LogError(String msg) {
        if (LN_LOGGING) {
            Log.e(TAG, msg);
        }
    }

    public static void LogVerbose(String msg) {
        if (LN_LOGGING) {
            Log.v(TAG, msg);
        }
    }

    public static void LogInfo(String msg) {
        if (LN_LOGGING) {
            Log.i(TAG, msg);
        }
    }

    //--------------------------------
    // Local Notification logic
    //-----------------
    private static final PendingIntent _createAlarmicIntent(Context context) {
        // The intent has the same component and category every time, so every call yields a
        // matching PendingIntent. A later AlarmManager.set therefore replaces the previous alarm,
        // and cancel removes it.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.addCategory(ALARM_CATEGORY);

        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
    }

    private static final AlarmManager GetAM(Context context) {
        // The first context passed in is used to fetch the service, and later callers get the
        // cached instance.
        if (mAM == null)
            mAM = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        return mAM;
    }

    private static final NotificationManager GetNM(Context context) {
        if (mNM == null)
            mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        return mNM;
    }

    private static final int _getIcon() {
        return R.mipmap.pn_icon;
    }

    @Keep
    public static void allowDeviceTimeChangesToTriggerNotes(final boolean isEnabled) {
        // The work runs later on the UI thread, so this method returns before the preference is
        // written.
        _run(new Runnable() {
            public void run() {
                LocalNotification.LogVerbose("allowDeviceTimeChangesToTriggerNotes " + isEnabled);

                try {
                    final Context context = GameActivity.GetInstance().getApplicationContext();
                    LocalNotification.runAllowDeviceTimeChangesToTriggerNotes(context, isEnabled);
                } catch (Exception e) {
                    LocalNotification.LogError("error: " + e.getMessage());
                }
            }
        });
    }

    public static void runAllowDeviceTimeChangesToTriggerNotes(Context context, boolean isEnabled) {
        LogVerbose("runAllowDeviceTimeChangesToTriggerNotes " + isEnabled);

        if (context != null) {
            // commit() writes synchronously, so a TimeChangeReceiver that reads the value
            // afterwards sees it.
            context.getSharedPreferences(DEBUG_STORAGE, SP_MODE).edit()
                    .putBoolean(ALARM_ALLOW_DEVICE_TIME_CHANGES, isEnabled).commit();
        } else {LocalNotification.LogError("runAllowDeviceTimeChangesToTriggerNotes ERROR no Context!");}
    }

    @Keep
    public static void cancelAllScheduled() {
        _run(new Runnable() {
            public void run() {
                LocalNotification.LogVerbose("runCancelAllScheduled");
                try {
                    final Context context = GameActivity.GetInstance().getApplicationContext();
                    LocalNotification.runCancelAllScheduled(context);
                } catch (Exception e) {
                    LocalNotification.LogError("error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Unlike cancelAllScheduled, this runs on the caller's thread right away, which lets a
     * broadcast receiver finish the cancel inside onReceive.
     */
    public static void cancelAllScheduledSync(Context context) {
        LocalNotification.LogVerbose("cancelAllScheduledSync");
        try {
            LocalNotification.runCancelAllScheduled(context);
        } catch (Exception e) {
            LocalNotification.LogError("error (2): " + e);
        }
    }

    public static void runCancelAllScheduled(Context context) {
        LogVerbose("runCancelAllScheduled");

        if (context != null) {
            // Clearing every pending record makes updateAlarms see an empty store. With
            // keepNotifies false it then cancels the wake-up alarm and every notification already
            // shown. The name-to-ID map in NOTIFICATION_STORAGE is not cleared here.
            context.getSharedPreferences(ALARM_STORAGE, SP_MODE).edit().clear().commit();
            updateAlarms(context, false);
        } else {LogError("runCancelAllScheduled ERROR no Context!");}
    }

    public static final void cancelAssetDownloadNotification(Context context) {
        // Uses the fixed ID 31 under which issueNotification shows the asset-download
        // notification.
        GetNM(context).cancel(AssetDownloadNotificationId);
    }

    @Keep
    public static void cancelScheduledNotification(final String name) {
        _run(new Runnable() {
            public void run() {
                LogVerbose("cancelScheduledNotification: "+name);

                try {
                    final Context context = GameActivity.GetInstance().getApplicationContext();
                    if (context == null) {
                        LogError("cancelScheduledNotification ERROR no Context!");
                        return;
                    }
                    SharedPreferences sp = context.getSharedPreferences(ALARM_STORAGE, SP_MODE);

                    // is the notification in the "to be delivered" list? If so, that's where we do the remove
                    if (sp.contains(name)) {
                        sp.edit().remove(name).commit();
                        // Notifications already shown stay, even when this was the last one stored.
                        updateAlarms(context, true);

                    } else {

                        // otherwise, check the ones that have been delivered already
                        // and remove the ID from that list
                        sp = context.getSharedPreferences(NOTIFICATION_STORAGE, SP_MODE);
                        if (sp.contains(name)) {
                            // The default 0 is never used, because contains() was checked just
                            // before.
                            int needle = sp.getInt(name, 0);
                            LogVerbose("cancelScheduledNotification: "+name+" cancel id="+needle);
                            GetNM(context).cancel(needle);
                            sp.edit().remove(name).commit();
                        } else {
                            LogVerbose("cancelScheduledNotification: "+name+" couldn't match id");
                        }
                    }
                } catch (Exception e) {
                    LogError("error (1): "+e);
                }
            }
        });
    }

    /**
     * Returns one more than the stored counter and saves it. With no stored value the first call
     * returns 33 and the next returns 34; if preferences throw, 32 is returned and nothing is
     * saved. The int wraps to negative after Integer.MAX_VALUE.
     */
    private static final int _getIncrementalID(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(NOTIFY_COUNTER_STORAGE, SP_MODE);
            final int needle = sp.getInt("notify_id_counter", 32);
            sp.edit().putInt("notify_id_counter", needle+1).commit();
            return needle + 1;
        } catch (Exception e) {
            return 32;
        }
    }

    private static final void _run(Runnable runnable) {
        // Needs a live GameActivity; if GetInstance() returns null, this throws in the caller,
        // outside the runnable's catch.
        GameActivity.GetInstance().runOnUiThread(runnable);
    }

    /**
     * Stores a notification to be issued at the given time (in seconds) and
     * updates the pending alarm.
     */
    @Keep
    public static void scheduleNotification(final String locale, final String name, final long timestamp, final String message, final String title, final String action, final String channelId, final String sound, final int badge_increment) {
        _run(new Runnable() {
            public void run() {
                LogVerbose("scheduleNotification: name="+name+", msg="+message+", title="+title+", action="+action+", channelId="+channelId+", sound="+sound+", bI="+badge_increment);

                try {
                    long nTimestamp = timestamp; // incoming value is in seconds
                    // Converts seconds to milliseconds to match System.currentTimeMillis in
                    // updateAlarms; for example 90 becomes 90000. The Calendar round trip returns
                    // the same value.
                    nTimestamp *= 1000; // if we work exclusively in milliseconds, we'll set, match and compare equivalently

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(nTimestamp);

                    final Context context = GameActivity.GetInstance().getApplicationContext();

                    // Stores the seven V4 fields in order. No field may contain '|', since
                    // explodeString would split it and shift every later field. A null argument is
                    // appended as the text "null".
                    final String data = implodeStrings(Arrays.asList(new String[]{
                            message,
                            title,
                            action,
                            sound,
                            Long.toString(calendar.getTimeInMillis()),
                            locale,
                            channelId,
                    }), ALARM_VALUE_DELIM);

                    final SharedPreferences sp = context.getSharedPreferences(ALARM_STORAGE, SP_MODE);
                    // Saving under the same name replaces an earlier record, so each name has at
                    // most one pending notification.
                    sp.edit().putString(name, data).commit();

                    // keepNotifies is false, but the store now holds at least this record, so no
                    // shown notification is cancelled.
                    updateAlarms(context, false);
                } catch (Throwable e) {
                    LogError("scheduleNotification error: " + e.getMessage());
                }
            }
        });
    }

    public static final String[] explodeString(String str, final char delim) {
        // Splits on '|' and also drops whitespace just before it. Trailing empty fields are kept,
        // so an entry saved with an empty locale and channel id still has its seven fields.
        return str.split("[\\s]*\\|", -1);
    }

    /**
     * Joins items with delim between them and none at the end; for example ["a","b",""] becomes
     * "a|b|", and an empty iterable gives "".
     */
    public static final String implodeStrings(final Iterable<String> col, final char delim) {
        final StringBuilder sb = new StringBuilder();
        final Iterator<String> it = col.iterator();
        while (it.hasNext()) {
            sb.append(it.next());
            if (it.hasNext())
                sb.append(delim);
        }
        return sb.toString();
    }


    public static final void issueNotification(Context context, String locale, String name, String message, String title, String sound, String action, String channelId) {

        final int sdkVersion = Build.VERSION.SDK_INT;
        LocalNotification.LogVerbose("issueNotification name=" + name + " title=" + title + " msg=" + message);
        // action and sound must not be null, because length() is called on them here and further
        // down.
        if (action.length() > 0) {
            LocalNotification.LogVerbose("onReceive action=" + action);
        }

        // Android code to create a "local notification"
        Notification notif;
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        String targetClass = MDLActivity.class.getName();
        ComponentName cn = new ComponentName(context.getPackageName(), targetClass);
        i.setComponent(cn);
        i.putExtra("LocalNotificationName", name);
        // A name-specific action keeps each notification's PendingIntent separate. With request
        // code 0 alone, intents that differ only in extras would match one another and share the
        // first one's "LocalNotificationName".
        i.setAction("LocalNotificationAction_" + name);

        PendingIntent intent = PendingIntent.getActivity(context,0,i, 0);

        String contentTitle = "";
        String tickerText = title;
        String contentText = message;
        // The resulting title is title when it is not null and "" otherwise; contentTitle is only
        // that empty fallback.
        if (tickerText == null || tickerText.length() == 0) {
            if (title != null) tickerText = title;
            else tickerText = contentTitle;
        }

        // If the passed in channelId is null or empty, use the default channel id
        if (channelId == null || channelId.isEmpty()) {
            channelId = GetDefaultChannelId(context);
        }

        // Build the notification object for this version of android
        if(sdkVersion >= Build.VERSION_CODES.O) {
            // From API 26 a notification needs a channel ID; an unknown ID is accepted here, but
            // the notification is not shown.
            Notification.Builder builder = new Notification.Builder(context, channelId);

            builder.setContentIntent(intent);
            builder.setSmallIcon(_getIcon());
            builder.setAutoCancel(true);
            builder.setContentTitle(tickerText);
            builder.setContentText(contentText);

            Notification.BigTextStyle style = new Notification.BigTextStyle();
            style.bigText(message);
            builder.setStyle(style);

            // Any non-empty sound value only turns on the default sound; the value itself is not
            // used as a sound source.
            if (sound.length() > 0) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }

            notif = builder.build();
        } else {
            // Before API 26 channels do not exist, so the compat builder is given a null channel
            // ID.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, (String) null);
            builder.setContentIntent(intent);

            builder.setSmallIcon(_getIcon());
            builder.setAutoCancel(true);
            builder.setContentTitle(tickerText);
            builder.setContentText(contentText);

            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(message);
            builder.setStyle(style);

            if (sound.length() > 0) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
            notif = builder.build();
        }

        // If the notification name is the asset download it does not
        // need to be saved through the SP mechanism as it does
        // not map to an actual scheduled notification
        if(name.equals("SIMSASSETDOWNLOADPROGRESS")) {

            LogVerbose("issueNotification " + name + " on channel " + channelId);
            GetNM(context).notify(AssetDownloadNotificationId, notif);
        } else {
            // Other notifications need to be kept to permit cancellation among
            // other things

            final int uID = _getIncrementalID(context);

            // Each call shows a new notification under a fresh ID, so showing the same name twice
            // leaves two notifications, and the map keeps only the newer ID.
            GetNM(context).notify(uID, notif);

            SharedPreferences sp = context.getSharedPreferences(NOTIFICATION_STORAGE, SP_MODE);
            sp.edit().putInt(name, uID).commit();

            LogVerbose("issueNotification " + name + " id=" + uID + " on channel " + channelId);
        }
    }

    /**
     * Issues every stored notification whose time has passed, drops invalid
     * entries and sets the alarm for the next pending one.
     *
     * @param ctx The current context
     * @param keepNotifies if false and nothing is stored, all shown notifications are cancelled
     */
    public static final void updateAlarms(Context ctx, boolean keepNotifies) {
        LogVerbose("updateAlarms called");
        // Only ALARM_STORAGE is scanned; every value in it is expected to be a String record,
        // since the cast below is outside the try.
        final SharedPreferences sp = ctx.getSharedPreferences(ALARM_STORAGE, SP_MODE);

        final Map<String,?> keys = sp.getAll();
        // Collects keys to delete and removes them after the loop in one commit, so the loop never
        // edits the store it is reading.
        ArrayList<String> toRemove = new ArrayList<String>(3);

        if (keys.isEmpty()) {
            // With nothing pending, any wake-up alarm set earlier is cancelled; toRemove stays
            // empty, so no commit follows.
            GetAM(ctx).cancel(_createAlarmicIntent(ctx));
            if (!keepNotifies) {
                LogVerbose("updateAlarms: cancelling all notifies");
                GetNM(ctx).cancelAll();
            }

        } else {

            final long now = System.currentTimeMillis();
            LocalNotification.LogVerbose("updateAlarms: NOW TIME is " + new Date(now));

            // 0 means that no future target has been found yet. A stored time of 0 can never
            // become next, because it is at or before now and is shown at once.
            long next = 0;

            for (Map.Entry<String, ?> entry : keys.entrySet()) {

                // Get the channel id for use in every situation
                String passedChannelId = GetDefaultChannelId(ctx);

                String[] values = explodeString((String) entry.getValue(), ALARM_VALUE_DELIM);
                switch (values.length) {
                    // A seven-field record is already complete. An eight-field or longer record
                    // falls to default and is read unchanged by index.
                    case INDEXCOUNT_V4:
                        break;
                    case INDEXCOUNT_V3: {
                        String tmp[] = new String[INDEXCOUNT_V4];
                        tmp[0] = values[0];
                        tmp[1] = values[1];
                        tmp[2] = values[2];
                        tmp[3] = values[3];
                        tmp[4] = values[4];
                        tmp[5] = values[5];
                        tmp[6] = passedChannelId;
                        values = tmp;
                        break;
                    }
                    // V2 example: "msg|act|snd|5000|fr" becomes msg, "", act, snd, 5000, fr,
                    // default channel, so a title slot is added at 1 and the rest shift right.
                    case INDEXCOUNT_V2: {
                        String tmp[] = new String[INDEXCOUNT_V4];
                        tmp[0] = values[0];
                        tmp[1] = ""; // for the <title> value
                        tmp[2] = values[1];
                        tmp[3] = values[2];
                        tmp[4] = values[3];
                        tmp[5] = values[4];
                        tmp[6] = passedChannelId; // default channel id
                        values = tmp;
                        break;
                    }

                    // legacy format
                    case INDEXCOUNT_V1: {
                        String tmp[] = new String[INDEXCOUNT_V4];
                        tmp[0] = values[0];
                        tmp[1] = ""; // for the <title> value
                        tmp[2] = values[1];
                        tmp[3] = values[2];
                        tmp[4] = values[3];
                        tmp[5] = "en"; // for the <locale> value
                        tmp[6] = passedChannelId; // default channel id
                        values = tmp;
                        break;
                    }
                    default:
                        break;
                }

                try {
                    // A record with fewer than four fields throws ArrayIndexOutOfBoundsException,
                    // and a non-numeric time throws NumberFormatException; both are caught below
                    // as RuntimeException and the record is dropped.
                    long target = Long.parseLong(values[TIME_INDEX]);
                    LogVerbose("updateAlarms: processing - name: \"" + entry.getKey() + "\" - channel: \"" + passedChannelId + "\" - time: " + new Date(target));
                    // Due records are shown at once and then removed. Future ones only compete for
                    // the earliest time; for example targets of 9000 and 7000 with now at 5000
                    // give next = 7000.
                    if (target <= now) {
                        LogVerbose("updateAlarms: issuing notify msg:" + values[MESSAGE_INDEX]);
                        // A RuntimeException from issueNotification also lands in the catch below,
                        // so a record whose notification fails is dropped as invalid rather than
                        // retried.
                        issueNotification(ctx, values[LOCALE_INDEX], entry.getKey(), values[MESSAGE_INDEX], values[TITLE_INDEX], values[SOUND_INDEX], values[ACTION_INDEX], values[CHANNEL_ID_INDEX]);
                        toRemove.add(entry.getKey());
                    } else if ((0 == next) || (target < next))
                        next = target;
                } catch (RuntimeException e) {
                    // mark it as invalid
                    toRemove.add(entry.getKey());
                }
            }

            // If every record was due or invalid, no new alarm is set here, and an alarm set
            // earlier is not cancelled in this branch.
            if (next != 0) {
                LocalNotification.LogVerbose("updateAlarms: next alarm set at " + new Date(next));
                // Only the earliest future record gets an alarm. Because the PendingIntent matches
                // every time, this replaces any earlier alarm; the next run of updateAlarms sets
                // the one after it.
                GetAM(ctx).set(AlarmManager.RTC_WAKEUP, next, _createAlarmicIntent(ctx));
            }
        }

        if (!toRemove.isEmpty()) {
            final SharedPreferences.Editor eSP = sp.edit();
            for (String key : toRemove)
                eSP.remove(key);
            eSP.commit();
        }

        // The count is read after the commit, so it reflects the removals made above.
        LogVerbose("updateAlarms: end, SP entries " + sp.getAll().size());
    }

    //--------------------------------
    // Native code
    //-----------------

    private static native void nativeHandleIntentStrings(String notificationName, String launchURL);
    /**
     * Called from Component.onResume after any pending intent strings have been delivered.
     */
    private static native void nativeOnResume();
    /**
     * Called from Component.onPause; it is the only pause hook this class forwards to native code.
     */
    private static native void nativeOnPause();
}
