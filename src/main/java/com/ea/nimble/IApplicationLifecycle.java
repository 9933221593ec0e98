/*
 * Declares the two callback sets that a lifecycle source hands Activity events to. One set covers
 * one-off events such as results, focus changes, new intents and Back, and the other covers each
 * Activity lifecycle step from creation to destruction.
 */
package com.ea.nimble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands the application's activity events and lifecycle to the callbacks registered with it.
 */
public interface IApplicationLifecycle
{
    interface ActivityEventCallbacks
    {
        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        void onWindowFocusChanged(boolean hasFocus);

        void onNewIntent(Activity activity, Intent intent);

        /**
         * Returns a boolean, so each callback can report whether it took the Back press.
         */
        boolean onBackPressed();
    }

    interface ActivityLifecycleCallbacks
    {
        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle outState);

        void onActivityDestroyed(Activity activity);
    }

    void registerActivityEventCallbacks(ActivityEventCallbacks callbacks);

    void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callbacks);

    /**
     * Only lifecycle callbacks have a matching unregister method here; event callbacks can be
     * registered but not removed through this interface.
     */
    void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callbacks);
}
