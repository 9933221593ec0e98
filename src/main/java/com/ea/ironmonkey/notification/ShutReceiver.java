package com.ea.ironmonkey.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ShutReceiver extends BroadcastReceiver {

    /**
     * Name of the marker file written when the device shuts down.
     */
    public static final String SHUTDOWN_FILE = "shut.down";

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalNotification.LogVerbose("ShutReceiver: device is shutting down!");
        try {
            // Creates or empties the marker file; its presence alone is the signal, and it has no
            // content.
            context.openFileOutput(SHUTDOWN_FILE, Context.MODE_PRIVATE).close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static final void onBootCompleted(Context context) {
        // Deleting a file that does not exist is not an error here.
        context.deleteFile(SHUTDOWN_FILE);
    }

    /**
     * Checks for the shutdown marker file and deletes it if present.
     *
     * @return false if the marker file was not found, true otherwise.
     */
    public static final boolean wasShutdown(Context context) {
        try {
            // Reading the marker also deletes it, so each shutdown is reported true only once.
            context.openFileInput(ShutReceiver.SHUTDOWN_FILE).close();
            ShutReceiver.onBootCompleted(context);
            return true; // file was found
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e2) {e2.printStackTrace();}
        // Reached only when close() failed after the file was opened, so the marker did exist.
        return true;
    }
}
