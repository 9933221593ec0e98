/*
 * Reads typed values from the application's manifest meta-data at call time, looked up through the
 * package of the current activity from ApplicationEnvironment. Every lookup repeats the same path:
 * get the activity, ask its PackageManager for the ApplicationInfo with GET_META_DATA, then read
 * the key from the metaData Bundle. If there is no current activity, no meta-data Bundle, or the
 * package lookup fails, each method returns false or the caller's default, so callers never
 * receive an exception. Nothing is cached, so each call queries the PackageManager again.
 */
package com.ea.nimble;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class NimbleApplicationConfiguration {
    private static final String LOG_TITLE = "AppConfig";

    /**
     * Returns true only when an activity is available and the key is present with a value of any
     * type. A missing activity skips the lookup and falls through to false.
     */
    public static boolean configValueExists(String key) {
        Log.Helper.LOGPUBLICFUNCS(LOG_TITLE);
        try {
            Activity currentActivity = ApplicationEnvironment.getCurrentActivity();
            if (currentActivity != null) {
                PackageManager packageManager = currentActivity.getPackageManager();
                ApplicationInfo appInfo = packageManager.getApplicationInfo(
                        currentActivity.getPackageName(), PackageManager.GET_META_DATA);
                return appInfo.metaData != null && appInfo.metaData.containsKey(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged; control continues to the false return below.
            Log.Helper.LOGES(LOG_TITLE, "Config value of key '%s' cannot be retrieved.", key);
        }
        return false;
    }

    public static boolean getConfigValueAsBoolean(String key) {
        Log.Helper.LOGPUBLICFUNCS(LOG_TITLE);
        // Both overloads log on entry, so a call through this one logs twice. A missing or
        // mistyped key gives false.
        return getConfigValueAsBoolean(key, false);
    }

    public static boolean getConfigValueAsBoolean(String key, boolean defaultValue) {
        Log.Helper.LOGPUBLICFUNCS(LOG_TITLE);
        try {
            Activity currentActivity = ApplicationEnvironment.getCurrentActivity();
            if (currentActivity != null) {
                PackageManager packageManager = currentActivity.getPackageManager();
                ApplicationInfo appInfo = packageManager.getApplicationInfo(
                        currentActivity.getPackageName(), PackageManager.GET_META_DATA);
                // Bundle returns the default both for a missing key and for a value stored under
                // another type. A manifest without meta-data has no Bundle at all.
                if (appInfo.metaData != null)
                    return appInfo.metaData.getBoolean(key, defaultValue);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.Helper.LOGES(LOG_TITLE, "Config value of key '%s' cannot be retrieved.", key);
        }
        // Also reached when there is no current activity, because the try block then returns
        // nothing.
        return defaultValue;
    }

    public static double getConfigValueAsDouble(String key) {
        Log.Helper.LOGPUBLICFUNCS(LOG_TITLE);
        // A missing key and a stored 0.0 give the same result here; configValueExists tells them
        // apart.
        return getConfigValueAsDouble(key, 0.0);
    }
    
    public static double getConfigValueAsDouble(String key, double defaultValue) {
        Log.Helper.LOGPUBLICFUNCS(LOG_TITLE);
        try {
            Activity currentActivity = ApplicationEnvironment.getCurrentActivity();
            if (currentActivity != null) {
                PackageManager packageManager = currentActivity.getPackageManager();
                ApplicationInfo appInfo = packageManager.getApplicationInfo(
                        currentActivity.getPackageName(), PackageManager.GET_META_DATA);
                // The manifest stores a decimal as a Float; it is read back as written. A value of
                // any other type yields the default.
                Object value = appInfo.metaData == null ? null : appInfo.metaData.get(key);
                // Going through the string keeps the decimal as written in the manifest: a Float
                // 0.1f prints as "0.1" and parses to the double 0.1, while widening the float
                // directly would give 0.10000000149011612. An Integer or Double value, even a
                // whole number, returns the default.
                return value instanceof Float ? Double.parseDouble(value.toString()) : defaultValue;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.Helper.LOGES(LOG_TITLE, "Config value of key '%s' cannot be retrieved.", key);
        }
        return defaultValue;
    }

    public static int getConfigValueAsInt(String key) {
        Log.Helper.LOGPUBLICFUNCS(LOG_TITLE);
        // The default is 0, so a missing key cannot be told apart from a stored 0 without
        // configValueExists.
        return getConfigValueAsInt(key, 0);
    }

    public static int getConfigValueAsInt(String key, int defaultValue) {
        Log.Helper.LOGPUBLICFUNCS(LOG_TITLE);
        try {
            Activity currentActivity = ApplicationEnvironment.getCurrentActivity();
            if (currentActivity != null) {
                PackageManager packageManager = currentActivity.getPackageManager();
                ApplicationInfo appInfo = packageManager.getApplicationInfo(
                        currentActivity.getPackageName(), PackageManager.GET_META_DATA);
                // getInt follows the same Bundle rule as getBoolean: a value stored as another
                // type, such as a String, gives the default.
                if (appInfo.metaData != null)
                    return appInfo.metaData.getInt(key, defaultValue);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.Helper.LOGES(LOG_TITLE, "Config value of key '%s' cannot be retrieved.", key);
        }
        return defaultValue;
    }

    public static String getConfigValueAsString(String key) {
        Log.Helper.LOGPUBLICFUNCS(LOG_TITLE);
        // With this default, an absent key and an empty string value return the same result.
        return getConfigValueAsString(key, "");
    }
    
    public static String getConfigValueAsString(String key, String defaultValue) {
        Log.Helper.LOGPUBLICFUNCS(LOG_TITLE);
        try {
            Activity currentActivity = ApplicationEnvironment.getCurrentActivity();
            if (currentActivity != null) {
                PackageManager packageManager = currentActivity.getPackageManager();
                ApplicationInfo appInfo = packageManager.getApplicationInfo(
                        currentActivity.getPackageName(), PackageManager.GET_META_DATA);
                // getString returns the default both when the key is missing and when the stored
                // value is not a String.
                if (appInfo.metaData != null)
                    return appInfo.metaData.getString(key, defaultValue);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.Helper.LOGES(LOG_TITLE, "Config value of key '%s' cannot be retrieved.", key);
        }
        return defaultValue;
    }
}
