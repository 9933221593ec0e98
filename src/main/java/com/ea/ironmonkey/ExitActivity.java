/*
 * Exits the app by starting a bare activity that clears the current task and then finishes and
 * removes its own task, so none of the app's activities remain.
 */
package com.ea.ironmonkey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class ExitActivity extends Activity
{
    public static final String TAG = "osiris-android";
    
    public static void exitApplication(Context context)
    {
        Log.v(TAG, "ExitActivity::exitApplication");
        Intent intent = new Intent(context, ExitActivity.class);
        // NEW_TASK allows starting from a non-activity context; CLEAR_TASK finishes the task's
        // existing activities first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK |
            Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.v(TAG, "ExitActivity::onCreate");
        super.onCreate(savedInstanceState);
        finishAndRemoveTask();
    }
}
