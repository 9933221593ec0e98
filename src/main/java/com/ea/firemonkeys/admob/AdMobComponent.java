/*
 * Keeps one lazily created game component that stores the activity given to onCreate, while its
 * onResume does nothing.
 */
package com.ea.firemonkeys.admob;

import android.app.Activity;
import android.os.Bundle;

import com.ea.ironmonkey.components.GameComponent;

public class AdMobComponent extends GameComponent
{
    public static final String TAG = "osiris-android-admob";

    private static AdMobComponent s_Instance = null;

    private Activity m_Activity = null;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
        m_Activity = activity;
    }

    @Override
    public void onResume()
    {
    }

    /**
     * Creates the shared instance on the first call and returns that same object on each later
     * call.
     */
    public static AdMobComponent GetInstance()
    {
        if (s_Instance == null)
        {
            s_Instance = new AdMobComponent();
        }
        return s_Instance;
    }
}
