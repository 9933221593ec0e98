package com.ea.ironmonkey.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class TimeChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // check the stored setting for whether device time changes may trigger notifications
        boolean allowDeviceTimeChangesToTriggerNotes =
                LocalNotification.getAllowDeviceTimeChangesToTriggerNotes(context);

        LocalNotification.LogVerbose("REMOTE: TimeChangeReceiver.onReceive called! allowDeviceTimeChangesToTriggerNotes = "
                + allowDeviceTimeChangesToTriggerNotes);

        // If we set device time changes not to allow notifications, make sure that all
        // scheduled notifications are canceled.
        if (!allowDeviceTimeChangesToTriggerNotes) {
            // Runs synchronously inside the broadcast. With nothing left stored, updateAlarms also
            // cancels the alarm and all shown notifications.
            LocalNotification.cancelAllScheduledSync(context);
            LocalNotification.LogVerbose("(PKP): after LocalNotification.cancelAllScheduledSync.");
        }
    }
}
