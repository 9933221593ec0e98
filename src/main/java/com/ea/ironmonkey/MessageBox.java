/*
 * Builds a non-cancelable Android alert dialog from an optional title, message and up to two
 * buttons, then shows it on the main thread about 20 ms later. The positive button passes the
 * given response id to the callback. The negative button, and the back key when a negative button
 * exists, dismiss the dialog and finish the activity. The alertDialog field is set only when the
 * posted runnable runs, and the negative handlers dismiss through it.
 */
package com.ea.ironmonkey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

public class MessageBox
{
    private static String TAG = "osiris-android";

    private int positiveMessageId;
    private MessageBoxCallback messageCallback;
    private AlertDialog.Builder alertDialogBuilder = null;
    private AlertDialog alertDialog = null;

    public MessageBox(final Activity activity, String title, String msg, String button1Label, String button2Label, int ResponseId1, MessageBoxCallback messageCallback)
    {
        this.messageCallback = messageCallback;

        Log.d(TAG, "Message(" + title + ", " + msg + ", " + button1Label + ", " + button2Label + ", " + ResponseId1 + ")");

        // Kept in a field so the positive listener can read it when the button is clicked.
        positiveMessageId = ResponseId1;
        alertDialogBuilder = new AlertDialog.Builder(activity);

        if (null != title && (!title.isEmpty()))
            alertDialogBuilder.setTitle(title);

        if (null != msg && (!msg.isEmpty()))
            alertDialogBuilder.setMessage(msg);

        // With cancel disabled, neither back nor an outside touch closes the dialog on its own.
        // Back is handled only by the key listener added together with the second button.
        alertDialogBuilder.setCancelable(false);

        if (null != button1Label && (!button1Label.isEmpty()))
        {
            alertDialogBuilder.setPositiveButton(button1Label,new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int id)
                    {
                        // A null callback is allowed; the click then just closes the dialog
                        // without reporting anything.
                        if (null != MessageBox.this.messageCallback)
                            MessageBox.this.messageCallback.handleMessage(positiveMessageId);
                    }
                });
        }

        if (null != button2Label && (!button2Label.isEmpty()))
        {
            alertDialogBuilder.setNegativeButton(button2Label,new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int id)
                    {
                        alertDialog.dismiss();
                        activity.finish();
                    }
                });
            alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                public boolean onKey(DialogInterface dialog,int keyCode,android.view.KeyEvent event)
                {
                    // Back is consumed by returning true; every other key returns false and keeps
                    // its normal handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        alertDialog.dismiss();
                        activity.finish();
                        return true;
                    }
                    return false;
                }
            });
        }

        Runnable create = new Runnable()
        {
            public void run()
            {
                alertDialog = alertDialogBuilder.show();
            }
        };
        // Show the dialog on the main thread after a short delay.
        Looper looper = Looper.getMainLooper();
        Handler handler = new Handler(looper);
        // The builder is shown from the main looper, so the constructor may be called from any
        // thread; alertDialog stays null until this runs.
        handler.postDelayed(create, 20);
    }
}
