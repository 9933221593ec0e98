/*
 * Responds to boot-completed, user-present and any other broadcast by rescheduling local
 * notification alarms through LocalNotification.updateAlarms after a three-second delay. A
 * user-present broadcast goes ahead only if ShutReceiver reports an earlier shutdown.
 */
package com.ea.ironmonkey.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public final class AlarmReceiver extends BroadcastReceiver 
{
    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the receiver, and the delayed update runs there.
     */
    private final Handler handler = new Handler();
    
	@Override
	public void onReceive(final Context context, final Intent intent) 
	{
		LocalNotification.LogVerbose("REMOTE: onReceive called");
		
		if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) 
		{
			LocalNotification.LogVerbose("ACTION_BOOT_COMPLETED intent");
			ShutReceiver.onBootCompleted(context);
		} 
		else if(Intent.ACTION_USER_PRESENT.equals(intent.getAction())) 
		{
			LocalNotification.LogVerbose("ACTION_USER_PRESENT intent");
			
			// A user-present broadcast with no recorded shutdown ends here without touching the
			// alarms.
			if(!ShutReceiver.wasShutdown(context)) 
			{
				LocalNotification.LogVerbose("no shutdown, leaving...");				
				return;
			}
		}
		else{
			LocalNotification.LogVerbose("user tapped the notification icon!");
		}
		
		LocalNotification.LogVerbose("(PKP): Alarm received begin");
		
		if(Looper.myLooper() == null)
		{			
            Looper.prepare();
            
        }
		
		// Update the alarms after 3 seconds; the broadcast stays open until then, so that the
		// process is kept alive.
		final PendingResult pendingResult = goAsync();
		handler.postDelayed(new Runnable() 
		{
            public void run() 
            {
            	LocalNotification.LogVerbose("(PKP): LocalNotification.updateAlarms");
    			
    			LocalNotification.updateAlarms(context, true);
    			// Releases the broadcast that goAsync held open; it runs only after updateAlarms
    			// returns.
    			pendingResult.finish();
            }
        }, 3000);
		
		LocalNotification.LogVerbose("(PKP): Alarm received end");
	}
}
