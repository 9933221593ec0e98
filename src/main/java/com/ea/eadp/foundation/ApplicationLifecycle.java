package com.ea.eadp.foundation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * EADP's entry to the application's lifecycle: the game activity hands it its creation, activity
 * results and new intents, and it starts Nimble and passes them on.
 */
public class ApplicationLifecycle
{
    private static ApplicationLifecycle s_instance = null;

    public static synchronized ApplicationLifecycle getInstance()
    {
        if (s_instance == null)
            s_instance = new ApplicationLifecycle();
        return s_instance;
    }

    public void initialize(Activity activity, Bundle savedInstanceState)
    {
        com.ea.nimble.ApplicationLifecycle.instance().attach(activity);
        com.ea.nimble.Base.startComponents();
    }

    public void notifyActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        com.ea.nimble.ApplicationLifecycle.instance().notifyActivityResult(activity, requestCode, resultCode, data);
    }

    public void notifyActivityOnNewIntent(Activity activity, Intent intent)
    {
        com.ea.nimble.ApplicationLifecycle.instance().notifyActivityOnNewIntent(activity, intent);
    }
}
