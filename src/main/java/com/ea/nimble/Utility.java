package com.ea.nimble;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Small helpers shared by the Nimble components.
 */
public class Utility
{
    public static boolean validString(String value)
    {
        return value != null && !value.isEmpty();
    }

    /** Sends the action with the extras to the receivers registered inside this application. */
    public static void sendBroadcast(String action, Bundle extras)
    {
        Intent intent = new Intent(action);
        if (extras != null)
            intent.putExtras(extras);
        LocalBroadcastManager.getInstance(ApplicationEnvironment.getComponent().getApplicationContext()).sendBroadcast(intent);
    }
}
