package com.ea.nimble.pushtng;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ea.eadp.http.services.HttpService;
import com.ea.eadp.pushnotification.forwarding.PushBroadcastForwarder;
import com.ea.nimble.ApplicationEnvironment;
import com.ea.nimble.Log;
import com.ea.nimble.NimbleApplicationConfiguration;

import java.io.File;
import java.util.HashMap;

/**
 * Nimble implementation of PushBroadcastForwarder.
 */
public class NimblePushTNGBroadcastForwarder extends PushBroadcastForwarder {

    /**
     * Called only when the app is in the foreground. The default does nothing, so foreground
     * pushes show nothing unless this is overridden. An AssertionError thrown here is swallowed by
     * the caller.
     */
    public void showMessage(Bundle messageBundle) {
        Log.Helper.LOGFUNC(this);

        // To immediately show message
        // Override this to trigger your own activity showing the message
    }

    @Override
    public String getPushTargetActivity(Context context) {
        Log.Helper.LOGFUNC(this);
        String pushActivityName = "";

        // Get the Activity Name from Application Resource
        int nameId = NimbleApplicationConfiguration.getConfigValueAsInt("com.ea.nimble.pushtng.notification.activity.name");
        // A config value of 0 means no activity is configured. In that case the package's launch
        // activity is used, and "" is returned if none resolves.
        if(nameId != 0)
        {
            pushActivityName = context.getResources().getString(nameId);
        }
        else
        {
            // If activity name cannot be found, we can get the Push Notification to go to launcher Activity
            Log.Helper.LOGIS("PushTNG", "Could not locate target activity. PN delivered to launch activity");
            Context appContext = context.getApplicationContext();
            PackageManager packageManager = appContext.getPackageManager();

            if (null != packageManager)
            {
                Intent launchIntent = packageManager.getLaunchIntentForPackage(appContext.getPackageName());
                if (null != launchIntent)
                {
                    ComponentName componentName = launchIntent.resolveActivity(packageManager);
                    if (null != componentName)
                    {
                        return componentName.getClassName();
                    }
                }
            }
            Log.Helper.LOGE(this, "Null Pointer found in pushActivityName generation, unable to get class name for push activity");
        }

        return pushActivityName;
    }

    @Override
    public void handleNewPushNotification(Context context, Bundle pushNotificationData) {

        Log.Helper.LOGFUNC(this);

        //Get the orig collapse key, if it exists, with the actual value 'collapse_key'
        //It represents the actual collapse_key value set in the PN
        String collapseId = pushNotificationData.getString("collapse_key");

        if (null != collapseId) {
            // Before we start to create messages, clean up the stack of messages
            String localCollapseId = collapseId.replace(File.pathSeparator, "-").replace(File.separator, "_");

            // The generation code for the SharedPreference filename should be kept in sync with the code in the intent service
            String stackSharedPrefsFile = "PushTNGStacking_" + localCollapseId;

            Context myContext = context.getApplicationContext();
            // The stack is cleared for every bundle that has a collapse key, before the delete
            // check. A dismissed notification therefore also resets its stack.
            myContext.getSharedPreferences(stackSharedPrefsFile, Context.MODE_PRIVATE).edit().clear().commit();
        }

        // Nothing more to do for a Delete Intent
        boolean fIsDeleteIntent = pushNotificationData.getBoolean("IsDeleteIntent", false);
        // Delete intents stop here, with no tracking and nothing displayed.
        if (fIsDeleteIntent) {
            return;
        }

        String strPushId = pushNotificationData.getString("pushId");
        String strPnType = pushNotificationData.getString("pnType");

        // Tracking needs both pushId and pnType. The storage key combines the push id with the
        // event name.
        if (strPushId != null && strPnType != null)
        {
            HashMap<String, String> trackData = new HashMap<String, String>();
            trackData.put("trackingType", "NIMBLESTANDARD::PN_SHOWN_TO_USER");
            trackData.put("NIMBLESTANDARD::KEY_PN_MESSAGE_ID", strPushId);
            trackData.put("NIMBLESTANDARD::KEY_PN_MESSAGE_TYPE", strPnType);
            PushNotificationImpl.persistTrackingData(context, trackData, strPushId + "_NIMBLESTANDARD::PN_SHOWN_TO_USER");
        }

        // Display the message if app is in foreground
        if (ApplicationEnvironment.isMainApplicationActive()) {
            try {
                showMessage(pushNotificationData);

                //Send the pending tracking requests right away
                IPushNotification myPushComponent = PushNotification.getComponent();
                if (myPushComponent != null) {
                    myPushComponent.sendPendingTrackingRequests();
                } else {
                    Log.Helper.LOGE(this, "Couldn't find Push Notification component with Base, unable to send pending tracking requests");
                }
            } catch (AssertionError ae) {
                // ignored, showMessage may throw an Assertion Error
            }
        } else {
            // Invoke the default PushTNG way of handling new PN where we use Status Bar for visual representation
            super.handleNewPushNotification(context, pushNotificationData);
        }
    }

    /**
     * Retrieve a HttpService implementation specific to PushTNG requirements
     * @return {@link com.ea.eadp.http.services.HttpService HttpService} the service
     */
    @Override
    public HttpService getHttpService() {
        Log.Helper.LOGFUNC(this);
        return new NimbleAndroidHttpService();
    }

}
