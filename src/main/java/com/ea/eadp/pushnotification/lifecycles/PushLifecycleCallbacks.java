/*
 * Tracks whether the app is in the foreground with one static flag. The resume callback sets it
 * and the pause callback clears it; the other lifecycle callbacks do nothing. AndroidPushService
 * registers an instance once per application.
 */
package com.ea.eadp.pushnotification.lifecycles;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the application's activities: inForeground is true while one of them is resumed.
 */
public class PushLifecycleCallbacks implements Application.ActivityLifecycleCallbacks
{
    /**
     * Static, so every instance shares it. It stays false until an activity is first resumed after
     * the callbacks are registered.
     */
    public static boolean inForeground = false;

    @Override
    public void onActivityResumed(Activity activity)
    {
        inForeground = true;
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        // When activities switch, Android pauses the old one before resuming the new one, so the
        // flag ends true again.
        inForeground = false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
    }
}
