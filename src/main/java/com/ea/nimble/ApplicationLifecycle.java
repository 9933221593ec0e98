/*
 * Listens to the Application's activity callbacks for the whole process. The first attach
 * registers it and builds ApplicationEnvironment. After that, each platform callback first updates
 * ApplicationEnvironment or the count of started activities, then forwards the call to the
 * registered lifecycle callbacks. Activity results and new intents come in through the notify
 * methods and go to the event callbacks. If the started count has dropped to zero, the next start
 * calls Base.resumeComponents before the callbacks run.
 */
package com.ea.nimble;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the application's activities: keeps ApplicationEnvironment up to date, resumes the
 * Nimble components when the application comes back, and hands activity events and lifecycle to
 * the registered callbacks.
 */
public class ApplicationLifecycle implements IApplicationLifecycle, Application.ActivityLifecycleCallbacks
{
    private static ApplicationLifecycle s_instance = null;
    /**
     * Only fed by notifyActivityResult and notifyActivityOnNewIntent. A callback added twice is
     * called twice, and there is no way here to remove one.
     */
    private final List<ActivityEventCallbacks> m_EventCallbacks = new ArrayList<ActivityEventCallbacks>();
    private final List<ActivityLifecycleCallbacks> m_LifecycleCallbacks = new ArrayList<ActivityLifecycleCallbacks>();
    /**
     * Activities between onActivityStarted and onActivityStopped; zero means none is visible.
     */
    private int m_StartedActivities = 0;
    /**
     * Set when the count reaches zero; the next start clears it and resumes the components.
     */
    private boolean m_InBackground = false;

    public static IApplicationLifecycle getComponent()
    {
        return instance();
    }

    public static synchronized ApplicationLifecycle instance()
    {
        if (s_instance == null)
            s_instance = new ApplicationLifecycle();
        return s_instance;
    }

    /** Starts following the activity's application; later calls only update the activity. */
    public void attach(Activity activity)
    {
        // ApplicationEnvironment is null only before the first attach, so the callbacks are
        // registered once and later attaches skip this.
        if (ApplicationEnvironment.getComponent() == null)
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        // Must come after the check: once initialize has built the environment, the check would
        // never register.
        ApplicationEnvironment.initialize(activity);
    }

    @Override
    public void registerActivityEventCallbacks(ActivityEventCallbacks callbacks)
    {
        m_EventCallbacks.add(callbacks);
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callbacks)
    {
        m_LifecycleCallbacks.add(callbacks);
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callbacks)
    {
        m_LifecycleCallbacks.remove(callbacks);
    }

    public void notifyActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        // Iterates a copy, so a callback may register others during dispatch without breaking the
        // loop.
        for (ActivityEventCallbacks callbacks : new ArrayList<ActivityEventCallbacks>(m_EventCallbacks))
            callbacks.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void notifyActivityOnNewIntent(Activity activity, Intent intent)
    {
        for (ActivityEventCallbacks callbacks : new ArrayList<ActivityEventCallbacks>(m_EventCallbacks))
            callbacks.onNewIntent(activity, intent);
    }

    private List<ActivityLifecycleCallbacks> lifecycleCallbacks()
    {
        // A fresh copy for each dispatch, so a callback that unregisters itself during an event
        // takes effect from the next event.
        return new ArrayList<ActivityLifecycleCallbacks>(m_LifecycleCallbacks);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        for (ActivityLifecycleCallbacks callbacks : lifecycleCallbacks())
            callbacks.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        // Counted first, so the count already includes this activity when the callbacks run.
        m_StartedActivities++;
        ApplicationEnvironment.onActivityStarted(activity);
        // Only onActivityStopped at zero sets the flag, so the first start after launch does not
        // resume anything. A stop taking the count from 1 to 0 sets it; the next start (0→1)
        // clears it and calls Base.resumeComponents once.
        if (m_InBackground)
        {
            m_InBackground = false;
            // Components are resumed before the lifecycle callbacks hear of the start.
            Base.resumeComponents();
        }
        for (ActivityLifecycleCallbacks callbacks : lifecycleCallbacks())
            callbacks.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        ApplicationEnvironment.onActivityResumed(activity, true);
        for (ActivityLifecycleCallbacks callbacks : lifecycleCallbacks())
            callbacks.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        // Pause reuses the resumed hook with false, which marks the application inactive but keeps
        // this activity as the current one.
        ApplicationEnvironment.onActivityResumed(activity, false);
        for (ActivityLifecycleCallbacks callbacks : lifecycleCallbacks())
            callbacks.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        m_StartedActivities--;
        // When activities switch, the next one starts before the previous one stops. The count
        // stays above zero, so no background state or resume happens.
        m_InBackground = m_StartedActivities == 0;
        for (ActivityLifecycleCallbacks callbacks : lifecycleCallbacks())
            callbacks.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
        for (ActivityLifecycleCallbacks callbacks : lifecycleCallbacks())
            callbacks.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        for (ActivityLifecycleCallbacks callbacks : lifecycleCallbacks())
            callbacks.onActivityDestroyed(activity);
    }
}
