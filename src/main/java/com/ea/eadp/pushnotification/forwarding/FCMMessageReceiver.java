/*
 * Receives Firebase Cloud Messaging callbacks. Each incoming message's extras are copied into an
 * Intent addressed to the JobIntentService named by getIntentServiceName and queued as background
 * work. Refreshed registration tokens go to the push component.
 */
package com.ea.eadp.pushnotification.forwarding;

import android.content.ComponentName;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import com.ea.nimble.ApplicationEnvironment;
import com.ea.nimble.pushtng.PushNotification;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Objects;

public class FCMMessageReceiver extends FirebaseMessagingService {

    public FCMMessageReceiver(){}

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Intent intent = new Intent();
        ComponentName component = new ComponentName(getApplicationContext().getPackageName(), getIntentServiceName());
        // requireNonNull makes a null message throw here instead of queueing an Intent with no
        // payload.
        intent.putExtras(Objects.requireNonNull(remoteMessage).toIntent().getExtras());
        intent.setComponent(component);

        FCMMessageService.enqueueWork(getApplicationContext(), getIntentServiceName(), intent);
    }

    /**
     * Subclasses can override this to route messages elsewhere. The name is later loaded with
     * Class.forName, so it must be a fully qualified class in the app.
     */
    public String getIntentServiceName() {
        return FCMMessageService.class.getName();
    }

    @Override
    public final void onNewToken(String token) {
        // A token refreshed while the main application is inactive is not forwarded.
        if (ApplicationEnvironment.isMainApplicationActive()) {
            PushNotification.getComponent().updateToken(token);
        }
    }
}
