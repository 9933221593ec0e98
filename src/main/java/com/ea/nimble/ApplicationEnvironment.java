/*
 * A singleton holding the application context and the live activity state. The first initialize
 * builds it; after that, only the package-private hooks that ApplicationLifecycle calls change it.
 * The static readers return null or false until it exists.
 */
package com.ea.nimble;

import android.app.Activity;
import android.content.Context;

/**
 * What Nimble knows of the application: its context, its current activity, whether one of its
 * activities is resumed ("active") and whether one has started ("running"). ApplicationLifecycle
 * keeps it up to date.
 */
public class ApplicationEnvironment
{
    private static ApplicationEnvironment s_instance = null;
    private final Context m_ApplicationContext;
    private Activity m_CurrentActivity;
    private boolean m_Active = false;
    private boolean m_Running = false;

    private ApplicationEnvironment(Activity activity)
    {
        // Keeps the application context rather than the activity, since the singleton outlives any
        // one activity.
        m_ApplicationContext = activity.getApplicationContext();
        m_CurrentActivity = activity;
    }

    static void initialize(Activity activity)
    {
        if (s_instance == null)
            s_instance = new ApplicationEnvironment(activity);
        // Runs on every call, so a later attach switches the current activity even though the
        // instance is built only once.
        s_instance.m_CurrentActivity = activity;
    }

    public static ApplicationEnvironment getComponent()
    {
        return s_instance;
    }

    public Context getApplicationContext()
    {
        return m_ApplicationContext;
    }

    public static Activity getCurrentActivity()
    {
        return s_instance == null ? null : s_instance.m_CurrentActivity;
    }

    public static boolean isMainApplicationActive()
    {
        return s_instance != null && s_instance.m_Active;
    }

    public static boolean isMainApplicationRunning()
    {
        return s_instance != null && s_instance.m_Running;
    }

    static void onActivityStarted(Activity activity)
    {
        // Nothing in this class sets m_Running back to false, so it stays true once any activity
        // has started.
        s_instance.m_CurrentActivity = activity;
        s_instance.m_Running = true;
    }

    static void onActivityResumed(Activity activity, boolean active)
    {
        s_instance.m_CurrentActivity = activity;
        // Called with true on resume and false on pause. When activities switch, the old one's
        // pause comes before the new one's resume, which leaves it true.
        s_instance.m_Active = active;
    }
}
