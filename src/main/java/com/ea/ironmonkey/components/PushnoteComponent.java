package com.ea.ironmonkey.components;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A singleton that caches the launch URL from a push or local notification intent and hands it to
 * native code once.
 */
public class PushnoteComponent extends GameComponent
{
    // non-component statics
    public static Activity GetActivity()
    {
        return s_activity;
    }

    public static PushnoteComponent GetInstance()
    {
        if (s_instance == null)
        {
            s_instance = new PushnoteComponent();
        }
        return s_instance;
    }

    private PushnoteComponent()
    {

    }

    private void HandleLaunchURLStrings()
    {
        // A push note wins. Only one URL is delivered per call, so a cached local URL waits for
        // the next call, such as onResume.
        if (null != pushNoteLaunchURL)
        {
            nativePushnoteReceived(pushNoteLaunchURL);
            // Clearing the URL keeps each one from firing more than once.
            pushNoteLaunchURL = null;
        }
        else if (null != localNoteLaunchURL)
        {
            nativeLocalnoteReceived(localNoteLaunchURL);
            localNoteLaunchURL = null;
        }
    }

    private void SetLaunchURLStrings(Intent intent)
    {
        if (intent == null)
            return;

        Bundle bundle = intent.getExtras();
        // This key is the same as LAUNCH_URL. If the value is not a String, getStringExtra returns
        // null and the cached URL of that kind is overwritten with null.
        if (null == bundle || bundle.isEmpty() || null == bundle.get("launchURL"))
            return;

        String launchUrl = intent.getStringExtra("launchURL");

        // check if the bundle is also a push note bundle
        boolean isPushNote = (null != bundle.get(PUSH_NOTIFICATION));

        // if we have a valid push note bundle, handle it. otherwise, it's just a local note.
        if (isPushNote)
            pushNoteLaunchURL = launchUrl;
        else
            localNoteLaunchURL = launchUrl;
    }

    // component callbacks
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
        s_activity = activity;

        // Check if we were launched with a push note or local note intent bundle.
        SetLaunchURLStrings(activity.getIntent());
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // if the new intent carries a launch URL, cache it.
        SetLaunchURLStrings(intent);

        // attempt to fire push note.
        HandleLaunchURLStrings();
    }

    @Override
    public void onResume()
    {
        // fire any launch URL that is still cached.
        HandleLaunchURLStrings();
    }

    // non-component natives
    private native void nativePushnoteReceived(String launchURL);
    private native void nativeLocalnoteReceived(String launchURL);

    // non-component static members
    private static final String TAG = "osiris-android-pn";
    public static final String LAUNCH_URL = "launchURL";
    public static final String PUSH_NOTIFICATION = "PushNotification";
    private static Activity s_activity;
    private static PushnoteComponent s_instance;
    // non-component dynamic members
    private String pushNoteLaunchURL = null;
    private String localNoteLaunchURL = null;

}
