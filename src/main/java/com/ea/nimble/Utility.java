package com.ea.nimble;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small helpers shared by the Nimble components.
 */
public class Utility
{
    /** The text, or "" for null. */
    public static String safeString(String value)
    {
        return value == null ? "" : value;
    }

    public static void runOnWorkerThread(Runnable runnable)
    {
        new Thread(runnable, "nimble-worker").start();
    }

    public static boolean validString(String value)
    {
        return value != null && !value.isEmpty();
    }

    private static LocalBroadcastManager localBroadcasts()
    {
        return LocalBroadcastManager.getInstance(ApplicationEnvironment.getComponent().getApplicationContext());
    }

    public static void sendBroadcast(String action)
    {
        sendBroadcast(action, null);
    }

    /** Sends the action with the extras to the receivers registered inside this application. */
    public static void sendBroadcast(String action, Bundle extras)
    {
        Intent intent = new Intent(action);
        if (extras != null)
            intent.putExtras(extras);
        localBroadcasts().sendBroadcast(intent);
    }

    /** Registers the receiver for the action's broadcasts inside this application. */
    public static void registerReceiver(String action, BroadcastReceiver receiver)
    {
        localBroadcasts().registerReceiver(receiver, new IntentFilter(action));
    }

    public static void unregisterReceiver(BroadcastReceiver receiver)
    {
        if (receiver != null)
            localBroadcasts().unregisterReceiver(receiver);
    }

    /** The stream's whole content as UTF-8 text; an absent stream reads as "". */
    public static String readStringFromStream(InputStream stream) throws IOException
    {
        if (stream == null)
            return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = stream)
        {
            in.transferTo(bytes);
        }
        return bytes.toString(StandardCharsets.UTF_8.name());
    }
}
