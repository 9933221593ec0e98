/*
 * Handles a local-notification broadcast by turning its extras into an intent for the app's
 * launcher activity. When the main application is active, it sends a tracking event through
 * LocalBroadcastManager and then rebroadcasts the original extras, and it posts nothing. Otherwise
 * it takes the Notification parcelled in the extras, attaches a one-shot PendingIntent to the
 * launcher activity and posts it. The hash of the "pushId" extra serves as both the PendingIntent
 * request code and the notification id.
 */
package com.ea.nimble;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NimbleLocalNotificationReceiver extends BroadcastReceiver {

    public static final String NIMBLE_LOCAL_NOTIFICATION_RECEIVED = "nimble.notification.localNotificationReceived";
    private static final String NOTIFICATION_TRACKING2_LOG_EVENT = "nimble.notification.tracking2.logEvent";

    /**
     * Resolves the activity class that the launcher would start for this package; its name is
     * later loaded with Class.forName.
     */
    public String getPushTargetActivity(Context context) {
        Context applicationContext = context.getApplicationContext();
        Intent launchIntent = applicationContext.getPackageManager().getLaunchIntentForPackage(applicationContext.getPackageName());
        return launchIntent.resolveActivity(applicationContext.getPackageManager()).getClassName();
    }

    public void handleNewLocalNotification(Context context, Bundle messageData) {
        final String methodName = "handleNewLocalNotification";

        // A missing id falls back to a constant, so all notifications without an id share one hash
        // and so one notification id.
        String msgId = messageData.getString("pushId", "");

        String targetActivity = getPushTargetActivity(context);

        Log.Helper.LOGD(this, String.format("[%s]: Local notification received with target activity: " + targetActivity, methodName));

        Intent intent;
        try {
            // If the class cannot be loaded, the notification is dropped: nothing is broadcast and
            // nothing is posted.
            intent = new Intent(context, Class.forName(targetActivity));
        } catch (ClassNotFoundException e) {
            Log.Helper.LOGD(this,
                    String.format("[%s]: Could not launch target activity: %s, exception: %s", methodName, targetActivity, e.toString()));
            return;
        }

        // The activity receives every original extra, plus a "PushNotification" marker saying it
        // was opened from a notification.
        intent.putExtras(messageData);
        intent.putExtra("PushNotification", "true");
        // If the launcher activity is already in the task, activities above it are cleared and the
        // existing instance receives the intent instead of a new one being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this intent be sent only once. It is used only by the background
        // branch. Its request code is the notification's id, so each notification keeps its own.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, msgId.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT);

        // This check alone chooses between tracking the event and posting a visible notification.
        if (ApplicationEnvironment.isMainApplicationActive()) {

            //=====================================================
            // Log event in tracking2
            //=====================================================

            Map<String, String> customDataMap = new HashMap<String, String>();
            customDataMap.put("en", "message");

            Bundle extra = new Bundle();
            // The cast is needed because putSerializable takes a Serializable and the variable is
            // declared as Map; the HashMap itself is serializable.
            extra.putSerializable("core", (Serializable) customDataMap);
            extra.putString("msg_id", msgId);
            extra.putString("type", "pn");
            extra.putString("service", "local");
            extra.putString("status", "received");
            extra.putString("format", "pn");

            Intent trackingIntent = new Intent();
            trackingIntent.setAction(NOTIFICATION_TRACKING2_LOG_EVENT);
            trackingIntent.putExtras(extra);
            // LocalBroadcastManager delivers only inside this process, to receivers registered for
            // the tracking2.logEvent action.
            LocalBroadcastManager.getInstance(ApplicationEnvironment.getComponent().getApplicationContext()).sendBroadcast(trackingIntent);

            // After the tracking event, the untouched extras are rebroadcast under
            // NIMBLE_LOCAL_NOTIFICATION_RECEIVED for in-app listeners.
            Utility.sendBroadcast(NIMBLE_LOCAL_NOTIFICATION_RECEIVED, messageData);

            //=====================================================
            // End: Log event in tracking2
            //=====================================================
        } else {
            //=========================
            // background notification
            //=========================
            Notification notification = messageData.getParcelable("notification");
            // The sender must have put a Notification under the "notification" extra; tapping it
            // opens the launcher activity built above.
            notification.contentIntent = pendingIntent;

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A second notification with the same pushId replaces the one already shown instead of
            // adding another.
            notificationManager.notify(msgId.hashCode(), notification);
            //----------------------
            // end of background notification
            //----------------------
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Because onReceive is final, every delivery passes the intent's extras straight to
        // handleNewLocalNotification.
        handleNewLocalNotification(context, intent.getExtras());
    }
}
