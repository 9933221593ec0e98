/*
 * Static helpers that send log lines, custom keys and a user id to FirebaseCrashlytics, echoing
 * each one to logcat first, plus an API-level check. Init sets the collection flag.
 */
package com.ea.firemonkeys.crashlytics;

import android.os.Build;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * A wrapper for Crashlytics.
 */
public class CrashlyticsWrapper {
    public final static String TAG = "CrashlyticsWrapper";

    public static void Init(boolean enableCollectionInDevelopmentBuilds) {
        Log.i(TAG, "initialise Crashlytics: " +
                "Enable log collection: " + enableCollectionInDevelopmentBuilds);

        // The argument becomes the collection setting directly, whatever the build type. No build
        // check happens here.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enableCollectionInDevelopmentBuilds);
        Log.i(TAG, "Crashlytics initialised");
    }

    public static void Log(String msg) {
        Log.i(TAG, "log: " + msg);
        FirebaseCrashlytics.getInstance().log(msg);
    }

    public static void SetKey(String key, String value) {
        // Key and value are written to logcat as plain text before being passed on.
        Log.i(TAG, "set key: " + key + " with value: " + value);
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void SetUserIdentifier(String userId) {
        Log.i(TAG, "set user identifier: " + userId);
        FirebaseCrashlytics.getInstance().setUserId(userId);
    }

    /**
     * Example: on API 29, isAtLeastAPI(26) returns true and isAtLeastAPI(30) returns false.
     */
    public static boolean isAtLeastAPI(int apiLevel) {
        return (Build.VERSION.SDK_INT >= apiLevel);
    }

}
