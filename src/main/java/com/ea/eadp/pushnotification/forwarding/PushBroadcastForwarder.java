package com.ea.eadp.pushnotification.forwarding;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.ea.eadp.http.services.HttpService;
import com.ea.eadp.pushnotification.services.AndroidPushService;
import com.ea.eadp.pushnotification.services.IPushService;
import com.ea.nimble.ApplicationEnvironment;
import com.ea.nimble.Log;

/**
 * PushBroadcastForwarder is designed to receive an ordered broadcast and take action to pass the
 * Broadcast to the launch activity which is interested in being aware of the
 * PushNotification Intent.
 *
 * In the process of launching the target activity added the following intent flags
 *      FLAG_ACTIVITY_CLEAR_TOP - If set and the activity is already running in the current task,
 *                                the activities on top of it are closed.
 *      FLAG_ACTIVITY_SINGLE_TOP - If set, then the activity won't be launched if it is already
 *                                  running at the top of the history stack.
 */
public class PushBroadcastForwarder extends BroadcastReceiver {
    private static final String LOG_TAG = "PushBroadcastForwarder";

    private IPushService pushManager;
    /**
     * Returns the class name of the package's launch activity, or an empty string when it cannot
     * be resolved. Class.forName("") then throws, and the launch is skipped.
     */
    public String getPushTargetActivity(Context context) {
        Context applicationContext = context.getApplicationContext();
        PackageManager packageManager = applicationContext.getPackageManager();

        if (packageManager != null) {
            Intent launchActivityIntent = packageManager.getLaunchIntentForPackage(applicationContext.getPackageName());
            if (launchActivityIntent != null) {
                ComponentName componentName = launchActivityIntent.resolveActivity(applicationContext.getPackageManager());
                if (componentName != null) {
                    return componentName.getClassName();
                }
            }
        }

        Log.Helper.LOGE(this, "PackageManager service is unable or is inaccessible.  Unable to get PushTargetActivity.");
        return "";
    }

    /**
     * A deep link URL takes priority and opens through ACTION_VIEW; otherwise the launch activity
     * is started. The full push payload is copied onto the activity intent either way.
     */
    public void handleNewPushNotification(Context context, Bundle extras) {
        Intent activityIntent;
        String deepLinkUrl = extras.getString(FCMMessageService.PushIntentExtraKeys.DEEP_LINK_URL);
        if(deepLinkUrl != null) {
            // Get the activity to start from the deep link url
            Uri deepLinkUri = Uri.parse(deepLinkUrl);
            activityIntent = new Intent(Intent.ACTION_VIEW, deepLinkUri);
            Log.Helper.LOGIS(LOG_TAG, "Push notification clicked with URL: " + deepLinkUrl);
        } else {
            // Get the launch activity of the package
            String pushTargetActivity = getPushTargetActivity(context);

            Log.Helper.LOGIS(LOG_TAG, "Push notification clicked with target activity: " + pushTargetActivity);

            try {
                activityIntent = new Intent(context, Class.forName(pushTargetActivity));
            } catch(ClassNotFoundException e) {
                Log.Helper.LOGES(LOG_TAG, String.format("Could not launch target activity: %s, exception: %s", pushTargetActivity, e.toString()));
                return;
            }
        }

        // Bring an existing instance of the target activity to the top
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activityIntent.putExtras(extras);

        // Uses request code 0 with FLAG_ONE_SHOT, and the PendingIntent is fired immediately
        // below.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_ONE_SHOT);

        if(pendingIntent == null) {
            Log.Helper.LOGE(LOG_TAG, "Unable to create PendingIntent");
            return;
        }

        try {
            pendingIntent.send();
        } catch(PendingIntent.CanceledException e) {
            Log.Helper.LOGE(LOG_TAG, String.format("Could not launch PendingIntent for PN %s", e.toString()));
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();

        // Missing extras end handling here, so there is no tracking and no activity launch.
        if (extras == null) {
            Log.Helper.LOGE(this, "Unable to get extras from Intent");
            return;
        }

        // Default to all tracking events enabled to minimize NPEs
        int flags = FCMMessageService.EnsEventFlags.ALL_ENABLED;

        String ensEventFlagsString = extras.getString(FCMMessageService.PushIntentExtraKeys.ENS_EVENTS);
        // Handle events tracking settings
        if(ensEventFlagsString != null){
            try {
                flags = Integer.parseInt(ensEventFlagsString);
            } catch (NumberFormatException ex) {
                Log.Helper.LOGWS(LOG_TAG,"ensEvents flag found but not parseable as integer");
            }
        }

        // Opened tracking needs a push ID and flags of 1 or at least 3. For example, 1, 3 and 4
        // send it, 0 and 2 do not, and any negative value does.
        if (extras.containsKey(FCMMessageService.PushIntentExtraKeys.PUSH_ID) && (flags >= FCMMessageService.EnsEventFlags.ALL_ENABLED || flags == FCMMessageService.EnsEventFlags.CLICK_ENABLED || flags < 0)) { // Allow *all* negative values as user is opening push, catch all
            if(pushManager == null) {
                pushManager = new AndroidPushService(context.getApplicationContext(), this.getHttpService());
            }

            // Sent immediately while the main application runs, persisted otherwise.
            if(ApplicationEnvironment.isMainApplicationRunning()) {
                pushManager.sendTrackingEvent(extras.getString(FCMMessageService.PushIntentExtraKeys.PUSH_ID),
                        extras.getString(FCMMessageService.PushIntentExtraKeys.PN_TYPE),
                        "NOTIFICATION_OPENED");
            } else {
                pushManager.persistTrackingEvent(extras.getString(FCMMessageService.PushIntentExtraKeys.PUSH_ID),
                        extras.getString(FCMMessageService.PushIntentExtraKeys.PN_TYPE),
                        "NOTIFICATION_OPENED");
            }
        }

        // Runs after tracking, so the opened event is recorded even when the activity cannot be
        // launched.
        handleNewPushNotification(context, extras);
    }

    public HttpService getHttpService() {
        return null;
    }
}
