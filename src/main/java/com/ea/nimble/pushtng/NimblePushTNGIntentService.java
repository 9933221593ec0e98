package com.ea.nimble.pushtng;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.ea.eadp.http.services.HttpService;
import com.ea.eadp.pushnotification.forwarding.FCMMessageService;
import com.ea.nimble.ApplicationEnvironment;
import com.ea.nimble.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

/**
 * Nimble implementation of the IntentService.
 */
public class NimblePushTNGIntentService extends FCMMessageService {


    private static final String KEY_PUSH_TEXT_LIST = "push_text_list";
    private static final String KEY_PUSH_COUNT = "push_count";
    private static final String DO_NOT_COLLAPSE = "do_not_collapse";
    public static final String EXTRA_IS_DELETE_INTENT = "IsDeleteIntent";

    @Override
    public boolean isInForeground() {
        Log.Helper.LOGFUNC(this);
        return ApplicationEnvironment.isMainApplicationActive();
    }

    /**
     * Intents without extras are dropped before the parent class runs, so no notification is
     * posted for them.
     */
    @Override
    public void onHandleMessage(Intent intent)
    {
        Log.Helper.LOGFUNC(this);

        Bundle messageBundle = intent.getExtras();
        if (null != messageBundle)
        {

            String strPushId = messageBundle.getString("pushId");
            String strPnType = messageBundle.getString("pnType");

            if (strPushId != null && strPnType != null)
            {
                HashMap<String, String> trackData = new HashMap<String, String>();
                trackData.put("trackingType", "NIMBLESTANDARD::PN_RECEIVED");
                trackData.put("NIMBLESTANDARD::KEY_PN_MESSAGE_ID", strPushId);
                trackData.put("NIMBLESTANDARD::KEY_PN_MESSAGE_TYPE", strPnType);
                PushNotificationImpl.persistTrackingData(getApplicationContext(), trackData, strPushId + "_NIMBLESTANDARD::PN_RECEIVED");
            }

            // The marker is added before the intent is handed to the parent class.
            intent.putExtra("PushNotification", "true");
        }
        else
        {
            Log.Helper.LOGE(this, "NimblePushTNGIntentService onHandleMessage failed!  Extras from intent were null, unable to process message.");
            return;
        }

        super.onHandleMessage(intent);
    }

    @Override
    public void customizeNotification(NotificationCompat.Builder notificationBuilder, Bundle messageBundle) {
        Log.Helper.LOGFUNC(this);
        super.customizeNotification(notificationBuilder, messageBundle);

        String localCollapseId = "";

        //Get the orig collapse key, if it exists, with the actual value 'collapse_key'
        //It represents the actual collapse_key value set in the PN
        String collapseId = messageBundle.getString("collapse_key");

        //This code supports client side collapsing of PNs!
        if (null == collapseId || collapseId.equalsIgnoreCase(DO_NOT_COLLAPSE)) {
            //Return early, don't collapse only the most recent message, show all!
            return;
        }


        // Before we start to create messages, clean up the stack of messages
        localCollapseId = collapseId.replace(File.pathSeparator, "-").replace(File.separator, "_");

        // The generation code for the SharedPreference filename should be kept in sync with the code in BroadCastForwarder
        String stackSharedPrefsFile = "PushTNGStacking_" + localCollapseId;

        Context myContext = getApplicationContext();
        SharedPreferences pushTextListPreferences = myContext.getSharedPreferences(stackSharedPrefsFile, Context.MODE_PRIVATE);
        // Stored texts live under push_text_list0 to push_text_list(count-1). Missing entries are
        // skipped, so the list can be shorter than the count.
        int nTotalPushCount = pushTextListPreferences.getInt(KEY_PUSH_COUNT, 0);

        Vector<String> orderedList = new Vector<String>();
        int index=0;

        //Build up the String vector from the prefs
        while (index < nTotalPushCount) {
            String curText = pushTextListPreferences.getString(KEY_PUSH_TEXT_LIST + index, null);

            if (null != curText) {
                orderedList.add(curText);
            }

            index++;
        }

        //Always add the most recent text to the String vector after getting it via an intent
        String notificationText = messageBundle.getString("alert");
        orderedList.add(notificationText);
        // For example, with 2 stored texts the new push makes the count 3.
        nTotalPushCount++;

        // The stacked summary is built only when at least one earlier text exists.
        if (nTotalPushCount > 1) {
            //Get resources we'll need shortly
            Resources resources = getApplicationContext().getResources();
            String pkgName = getApplicationContext().getPackageName();

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

            // Moves events into the big view
            for (CharSequence curString : orderedList) {
                inboxStyle.addLine(curString);
            }

            //Set the larger title shown at the top of our summary of the stack
            String summaryText = getApplicationContext().getResources().getString(resources.getIdentifier("app_name", "string", pkgName));
            // The count is appended with no space, for example "Game(3)".
            summaryText += "(" + nTotalPushCount + ")";
            inboxStyle.setBigContentTitle(summaryText);

            // Moves the big view style object into the notification object.
            notificationBuilder.setContentTitle(summaryText);
            notificationBuilder.setStyle(inboxStyle);
        }

        //Must get the broadcast forwarder component, so we can set it as the 'delete intent' target class
        ComponentName broadCastForwarderComponent = getBroadcastForwarderComponent();

        if (null != broadCastForwarderComponent) {
            //Set the deleteIntent of the current notification so we can trigger clearing of the persistence map after
            //we're certain the user has cleared this message as well
            Intent dismissIntent = new Intent();
            dismissIntent.setComponent(broadCastForwarderComponent);
            // Mark it as a delete intent
            dismissIntent.putExtra(EXTRA_IS_DELETE_INTENT, true);
            // Passes the already-converted key, so the forwarder clears the same file.
            dismissIntent.putExtra("collapse_key", localCollapseId);

            // The request code keeps one PendingIntent per collapse key, since extras are not part
            // of PendingIntent matching. FLAG_CANCEL_CURRENT replaces only that key's earlier one.
            PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), localCollapseId.hashCode(), dismissIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            notificationBuilder.setDeleteIntent(dismissPendingIntent);
        } else {
            Log.Helper.LOGW(this, "Broadcast listener for action 'com.ea.eadp.pushnotification.FORWARD_AS_ORDERED_BROADCAST'" +
                    " was not found. Skipping setting DeleteIntent in Notification.");
        }

        //Commit the new vector strings and push count to preferences
        SharedPreferences.Editor edit = pushTextListPreferences.edit();

        // The list is rewritten from index 0, oldest first, with the newest text last.
        for (index = 0; index < orderedList.size(); index++) {
            String prefKey = KEY_PUSH_TEXT_LIST + index;
            edit.putString(prefKey, orderedList.elementAt(index));
        }

        //Add the new push count!
        edit.putInt(KEY_PUSH_COUNT, nTotalPushCount);

        //Commit to the storage
        edit.commit();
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
