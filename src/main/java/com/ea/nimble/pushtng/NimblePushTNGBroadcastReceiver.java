package com.ea.nimble.pushtng;

import com.ea.eadp.pushnotification.forwarding.FCMMessageReceiver;
import com.ea.nimble.Log;

/**
 * Nimble implementation of the FCM message receiver.
 */
public class NimblePushTNGBroadcastReceiver extends FCMMessageReceiver {

    /**
     * Constructs an {@link NimblePushTNGBroadcastReceiver NimblePushTNGBroadcastReceiver}
     */
    public NimblePushTNGBroadcastReceiver() {
        super();
    }

    /**
     * Forwarded messages go to this service. Using the class reference keeps the name correct
     * after a rename.
     */
    @Override
    public String getIntentServiceName() {
        Log.Helper.LOGFUNC(this);
        return NimblePushTNGIntentService.class.getName();
    }

}
