/*
 * Forwards activity callbacks (creation, activity results and new intents) to the
 * ApplicationLifecycle singleton, passing along the activity it stored in onCreate. Only one
 * lazily created instance exists, and it holds that activity, so onCreate has to run before the
 * other two callbacks or they pass a null activity.
 */
package com.ea.ironmonkey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ea.eadp.foundation.ApplicationLifecycle;
import com.ea.ironmonkey.components.GameComponent;

/* This class is here to support EA EADP. */
public class EadpComponent extends GameComponent
{
    private static final String TAG = "osiris-android-eadp";
    private static EadpComponent s_instance;
    private Activity m_activity;
    
    static
    {
        Log.w(TAG, "EadpComponent: Static Init");
        s_instance = null;
    }
    
    private EadpComponent()
    {
        m_activity = null;
        Log.w(TAG, "EadpComponent: Constructed");
    }
    
    public static EadpComponent GetInstance()
    {
        // Created on the first call; every later call returns that same object.
        if (s_instance == null)
            s_instance = new EadpComponent();
        
        return s_instance;
    }
    
    /* Registered components will get the following base activity callbacks. */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Relies on onCreate having stored m_activity first.
        ApplicationLifecycle.getInstance().notifyActivityResult(m_activity, requestCode, resultCode, data);
    }
    
    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
        m_activity = activity;
        //initialize the ApplicationLifecycle
        ApplicationLifecycle.getInstance().initialize(m_activity, savedInstanceState);
        Log.i(TAG,"EadpComponent initialized.");
    }
    
    public void onNewIntent(Intent intent)
    {
        ApplicationLifecycle.getInstance().notifyActivityOnNewIntent(m_activity, intent);
    }
}
