/*
 * Maps the device's active network to a small integer code and pushes it to native code each time
 * the receiver fires. onReceive ignores the intent's contents and queries the connectivity service
 * afresh, and getNetworkConnectivity can also be called directly.
 */
package com.ea.gp.rr4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkStatusMonitor extends BroadcastReceiver
{
    private static final String TAG = "NetworkStatusMonitor";

    /**
     * These raw numbers are what native code receives. UNKNOWN is never returned by this class.
     */
    public static final int CONNECTION_TYPE_UNKNOWN = 0;
    public static final int CONNECTION_TYPE_NONE = 1;
    public static final int CONNECTION_TYPE_WIFI = 2;
    public static final int CONNECTION_TYPE_CARRIER = 3;
    public static final int CONNECTION_TYPE_ETHERNET = 4;

    /**
     * One more than the highest code, so it equals the count of codes 0 through 4.
     */
    public static final int NUM_CONNECTION_TYPE = 5;

    public static int getNetworkConnectivity(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        // A network that exists but is not connected reports NONE, the same as having no active
        // network.
        if ((activeNetwork != null) && activeNetwork.isConnected())
        {
            int type = activeNetwork.getType();
            if (type == ConnectivityManager.TYPE_WIFI)
            {
                Log.i(TAG, "getNetworkConnectivity() - CONNECTION_TYPE_WIFI");
                return CONNECTION_TYPE_WIFI;
            }
            else if (type == ConnectivityManager.TYPE_ETHERNET)
            {
                Log.i(TAG, "getNetworkConnectivity() - CONNECTION_TYPE_ETHERNET");
                return CONNECTION_TYPE_ETHERNET;
            } else {
                Log.i(TAG, "getNetworkConnectivity() - CONNECTION_TYPE_CARRIER");
                return CONNECTION_TYPE_CARRIER;
            }
        }

        Log.i(TAG, "getNetworkConnectivity() - CONNECTION_TYPE_NONE");
        return CONNECTION_TYPE_NONE;
    }

    @Override
    public void onReceive(Context _context, Intent _intent)
    {
        try
        {
            // The connectivity query runs before the native call, so its log line appears even
            // when the native call then fails.
            OnNetworkStatusReceived(getNetworkConnectivity(_context));
        }
        catch ( UnsatisfiedLinkError ule )
        {
            // The native library is not loaded yet, so the status is dropped.
        }
    }

    public static native void OnNetworkStatusReceived(int _connectivityType);
}
