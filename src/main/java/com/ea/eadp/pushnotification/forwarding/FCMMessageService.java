/*
 * Processes queued push messages in the background. onHandleWork checks for extras and passes the
 * intent to onHandleMessage. If the app is in the foreground, the payload is sent as a broadcast
 * to the app's forwarder receiver; otherwise a tray notification is posted whose tap fires that
 * same broadcast. The ensEvents flags then decide whether a NOTIFICATION_RECEIVED tracking event
 * is recorded. It is sent at once if the main application is running, and persisted otherwise.
 */
package com.ea.eadp.pushnotification.forwarding;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.ea.eadp.http.services.HttpService;
import com.ea.eadp.pushnotification.lifecycles.PushLifecycleCallbacks;
import com.ea.eadp.pushnotification.services.AndroidPushService;
import com.ea.eadp.pushnotification.services.IPushService;
import com.ea.nimble.ApplicationEnvironment;
import com.ea.nimble.Log;

import java.util.List;

public class FCMMessageService extends JobIntentService {

    private static final String LOG_TAG = "FCMMessageService";
    /**
     * Every call to enqueueWork uses this one id for the work it queues.
     */
    public static final int JOB_ID = 5566;

    public interface PushIntentExtraKeys {
        String PN_TYPE                          = "pnType";
        String PUSH_ID                          = "pushId";
        String DEEP_LINK_URL                    = "deepLinkUrl";
        /**
         * When present and not do_not_collapse, this value becomes the notification tag, so a
         * later push with the same key replaces the earlier notification.
         */
        String COLLAPSE_KEY                     = "collapse_key";
        String ENS_EVENTS                       = "ensEvents";
        String ALERT                            = "alert";
    }

    /**
     * ensEvents is parsed as a decimal integer. The value 1 enables open tracking in the
     * forwarder, 2 enables received tracking here, and 3 enables both.
     */
    public interface EnsEventFlags {
        int ALL_DISABLED = 0;
        int CLICK_ENABLED = 1;
        int RECEIVED_ENABLED = 2;
        int ALL_ENABLED = CLICK_ENABLED | RECEIVED_ENABLED; // All events true by default
    }

    /**
     * Created on the first message that needs tracking, then reused by later messages handled by
     * this service instance.
     */
    private IPushService pushManager;

    public boolean isInForeground() {
        // Reads a static flag kept by the lifecycle callbacks; foreground and background handling
        // branch on it.
        return PushLifecycleCallbacks.inForeground;
    }

    /**
     * Returns true so every message is shown; a subclass can override it to suppress display while
     * tracking still runs.
     */
    public boolean displayNotification(Bundle extras) {
        return true;
    }

    public ComponentName getBroadcastForwarderComponent()
    {
        Log.Helper.LOGFUNC(this);
        PackageManager packageManager = getApplicationContext().getPackageManager();
        // The query is limited to this app's package and the first matching receiver is used; null
        // means no receiver, and callers then only log a warning.
        Intent orderedBroadcastIntent = new Intent("com.ea.eadp.pushnotification.FORWARD_AS_ORDERED_BROADCAST");
        orderedBroadcastIntent.setPackage(this.getApplicationContext().getPackageName());
        List<ResolveInfo> receiverList = packageManager.queryBroadcastReceivers(orderedBroadcastIntent,0 /*flag*/);
        if(! receiverList.isEmpty()) {
            return new ComponentName(receiverList.get(0).activityInfo.packageName,
                                             receiverList.get(0).activityInfo.name);
        }
        return null;
    }

    public HttpService getHttpService() {
        return null;
    }

    private void postNotification(Context context, Bundle extras) {
        // In the foreground, always deliver PNs locally, never push to the notification tray
        Intent broadcastIntent = new Intent();
        //noinspection InlinedApi
        broadcastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        broadcastIntent.putExtras(extras);
        broadcastIntent.setPackage(context.getPackageName());
        ComponentName orderedBroadcastComponent = getBroadcastForwarderComponent();

        // In the foreground the payload goes straight to the forwarder and no tray notification is
        // posted.
        if (isInForeground()) {
            if (orderedBroadcastComponent != null) {
                broadcastIntent.setComponent(orderedBroadcastComponent);
                sendBroadcast(broadcastIntent);
            } else {
                Log.Helper.LOGW(this,
                        "Broadcast listener for action '"
                                + "com.ea.eadp.pushnotification.FORWARD_AS_ORDERED_BROADCAST"
                                + "' was not found. Not sending broadcast");
            }
        } else {
            // A pushId hash gives each push its own notification id; pushes without pushId all
            // share id 0 and replace one another.
            int notificationId = 0;
            String pushId = extras.getString(PushIntentExtraKeys.PUSH_ID);
            if (pushId != null) {
                notificationId = pushId.hashCode();
            }

            NotificationCompat.Builder builder;
            // nimble_default is kept unless the manifest meta-data key overrides it, including
            // when the package lookup fails below.
            String channelId = "nimble_default";
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo.metaData != null && applicationInfo.metaData.containsKey("com.ea.nimble.pushtng.channel.id")) {
                    channelId = applicationInfo.metaData.getString("com.ea.nimble.pushtng.channel.id");
                }
            }catch (PackageManager.NameNotFoundException nameNotFound) {
                android.util.Log.e("Nimble",String.format("%s>FCMMessageService.postNotification():\n%s", LOG_TAG,nameNotFound.getMessage()));
            }


            builder = new NotificationCompat.Builder(context,channelId);
            if (orderedBroadcastComponent != null) {
                final String collapseKey = extras.getString(PushIntentExtraKeys.COLLAPSE_KEY);
                // do_not_collapse is compared case-insensitively, so values such as
                // DO_NOT_COLLAPSE are also skipped.
                if ((collapseKey != null) && (!collapseKey.equalsIgnoreCase("do_not_collapse"))) {
                    broadcastIntent.putExtra(PushIntentExtraKeys.COLLAPSE_KEY, collapseKey);
                }

                broadcastIntent.setComponent(orderedBroadcastComponent);
                // Using notificationId as the request code keeps pending intents for different
                // pushes apart; FLAG_UPDATE_CURRENT refreshes the extras of a matching one.
                PendingIntent broadcastPendingIntent = PendingIntent.getBroadcast(context, notificationId,
                        broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(broadcastPendingIntent);
            } else {
                Log.Helper.LOGW(this,
                        "Broadcast listener for action '" + "com.ea.eadp.pushnotification.FORWARD_AS_ORDERED_BROADCAST" + "' was not found. Not setting ContentIntent");
            }

            // Runs after the content intent is set, so an override of customizeNotification can
            // still replace it.
            customizeNotification(builder, extras);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Get the collapse key, unless it is do_not_collapse
                final String collapseKey = extras.getString(PushIntentExtraKeys.COLLAPSE_KEY);
                // Tagged notifications use id 0, so the tag alone decides which notification is
                // replaced.
                if ((collapseKey != null) && (!collapseKey.equalsIgnoreCase("do_not_collapse"))) {
                    // A collapse key replaces any notification posted with the same key
                    notificationManager.notify(collapseKey, 0, builder.build());
                }
                else {
                    // Send push to notification Manager.
                    notificationManager.notify(notificationId, builder.build());
                }
            } else {
                Log.Helper.LOGE(this, "Notification Manager is not available or is inaccessible.  Skipping Notification formatting.");
            }
        }
    }

    /**
     * The title comes from the app_name string resource, and the alert extra is used as both the
     * collapsed text and the expanded big text.
     */
    public void customizeNotification(NotificationCompat.Builder builder, Bundle extras) {
        // Get text in the PN Alert
        String notificationMessage = extras.getString(PushIntentExtraKeys.ALERT);

        Resources resources = getApplicationContext().getResources();
        String pkgName = getApplicationContext().getPackageName();
        // Requires a string resource named app_name in the app package; getIdentifier returns 0
        // when it is absent.
        String appName = getApplicationContext().getResources().getString(resources.getIdentifier(
                "app_name", "string", pkgName));

        // Set Small Icon
        try {
            // The drawable must be named pn_icon; getIdentifier returns 0 if it is not found, and
            // that value is passed on unchanged.
            int iconResourceId = resources.getIdentifier("pn_icon", "drawable", pkgName);
            builder.setSmallIcon(iconResourceId);
        } catch (Exception e) {
            Log.Helper.LOGE(LOG_TAG, "PN NOT DISPLAYED: Unable to set application icon due to exception: " + e.toString());
        }

        // Sound and lights are always requested; vibration is added only when the VIBRATE
        // permission check passes.
        int notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;

        // Only request vibration when the permission is granted
        if (PackageManager.PERMISSION_GRANTED == getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.VIBRATE)) {
            notificationDefaults |= Notification.DEFAULT_VIBRATE;
        }

        builder.setContentTitle(appName);

        NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle();
        bts.bigText(notificationMessage);
        builder.setStyle(bts);
        builder.setContentText(notificationMessage);

        // A tap dismisses the notification as well as firing its content intent.
        builder.setAutoCancel(true);

        // Set notification defaults (e.g. light)
        builder.setDefaults(notificationDefaults);
    }


    /**
     * Resolves the target service class by name so the receiver can route to a subclass.
     */
    public static void enqueueWork(Context context,String intentServiceName, Intent intent){
        try {
            JobIntentService.enqueueWork(context,Class.forName(intentServiceName),JOB_ID,intent);
        } catch (ClassNotFoundException e) {
            // If the class cannot be loaded, only a stack trace is printed and the message is not
            // processed.
            e.printStackTrace();
        }
    }

    /**
     * Display happens first, then received tracking; the two steps are independent, so tracking
     * runs even when displayNotification returns false.
     */
    public void onHandleMessage(Intent intent){
        Bundle extras = intent.getExtras();

        if (extras == null) {
            Log.Helper.LOGE(this, "Skipping Push Notification: Incomplete Intent.  Missing expected extras bundle.");
            return;
        }

        Log.Helper.LOGIS(LOG_TAG, "Message received: " + extras.toString());

        // Check for an override on display for custom handling
        if(displayNotification(extras)) {
            // Select to receive a notification in the StatusBar or send an OrderedBroadcast
            postNotification(getApplicationContext(), extras);
        }

        // Handle tracking settings
        // Avoid NPE and default to sending events
        int flags = EnsEventFlags.ALL_ENABLED;
        // A missing or unparseable ensEvents value leaves flags at 3, so tracking is enabled by
        // default.
        String ensEventFlagsString = extras.getString(PushIntentExtraKeys.ENS_EVENTS);
        if (ensEventFlagsString != null) {
            try {
                flags = Integer.parseInt(ensEventFlagsString);
            } catch (NumberFormatException ex) {
                Log.Helper.LOGWS(LOG_TAG, "ensEvents flag found but not parseable as integer");
            }
        }

        // For example, 1 gives no received event because it is below 2. Values 2 and 3 send the
        // event, and -1 also does because every negative value counts as enabled. A pushId is
        // required in all cases.
        if (extras.containsKey(PushIntentExtraKeys.PUSH_ID) && (flags >= EnsEventFlags.RECEIVED_ENABLED || flags < 0)) { // Allow negative value to catch all
            if(pushManager == null) {
                pushManager = new AndroidPushService(getApplicationContext(), this.getHttpService());
            }

            // Without a running main application, the event is stored to be sent later instead of
            // sent now.
            if(ApplicationEnvironment.isMainApplicationRunning()) {
                pushManager.sendTrackingEvent(extras.getString(PushIntentExtraKeys.PUSH_ID),
                        extras.getString(PushIntentExtraKeys.PN_TYPE),
                        "NOTIFICATION_RECEIVED");
            } else {
                pushManager.persistTrackingEvent(extras.getString(PushIntentExtraKeys.PUSH_ID),
                        extras.getString(PushIntentExtraKeys.PN_TYPE),
                        "NOTIFICATION_RECEIVED");
            }
        }
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        Bundle extras = intent.getExtras();

        // The extras are checked here before the same check runs again in onHandleMessage.
        if (extras == null) {
            Log.Helper.LOGE(this, "Skipping Push Notification: Incomplete Intent.  Missing expected extras bundle.");
            return;
        }
        onHandleMessage(intent);
    }
}
