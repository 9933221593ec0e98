/*
 * Exposes static entry points, kept by @Keep, that start the SDK, log named events and purchases,
 * set a user id, and stop or resume tracking. Init builds a b_2 config from the API key, secret,
 * optional user id and the activity's launch intent, then passes it to i0.a and stores the
 * resulting i0 in a_2.b. Most other methods act only when a_2.b() returns true, and they pass any
 * RuntimeException to a_2.c and the logger. Resolved links reach native code through the callback
 * installed in Init.
 */
package com.ea.firemonkeys.singular;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import c.e.a.a_2;
import c.e.a.b_2;
import c.e.a.c_2;
import c.e.a.d_2;
import c.e.a.e.h0;
import c.e.a.e.i0;
import c.e.a.e.k0;
import c.e.a.e.m0;
import c.e.a.e.q0;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.Keep;

@Keep
public class SingularWrapper
{
	public static final String TAG = "Singular [Java]";

	@Keep
	public static void Init(final Activity activity,
							final String apiKey, final String secret, final String customUserId)
	{
		Log.i(TAG, "Init()");

		b_2 config = new b_2(apiKey, secret);


		// A null or empty id leaves config.d and config.e untouched.
		if (customUserId != null && !customUserId.isEmpty())
		{
			Log.i(TAG, "Init with custom user id : " + customUserId);

			config.d = customUserId;
			config.e = true;
		}


		Intent launchIntent = activity.getIntent();

		// Forwards the three fields of each resolved link to native code in the order the native
		// method declares them: passthrough, url, isDeferred.
		c_2 callback = new c_2()
		{
			@Override
			public void onResolved(d_2 singularLinkParams)
			{
				HandleSingularDeepLink(singularLinkParams.a,
						singularLinkParams.b, singularLinkParams.c);
			}
		};

		if (config.c_4 == null)
		{
			config.c_4 = new b_2.a_2();
		}
		config.j = callback;
		config.k = 10L;

		// Remember the launch link when the app was opened through a VIEW intent
		if (launchIntent != null && (config.i = launchIntent.getData()) != null
				&& "android.intent.action.VIEW".equals(launchIntent.getAction()))
		{
			config.l = true;
		}

		Context applicationContext = activity.getApplicationContext();
		m0 logger = a_2.a;
		// When the activity has no application context, no instance is built and a_2.b keeps its
		// earlier value.
		if (applicationContext != null)
		{
			try
			{
				// Evaluated before a_2.b is replaced, so it records whether an earlier Init had
				// already set one. Only in that case, and when instance.d.i is non-null, is a k0
				// task posted.
				a_2.c_4 = a_2.b != null;
				i0 instance = i0.a(applicationContext, config);
				a_2.b = instance;
				if (a_2.c_4 && instance.d.i != null)
				{
					k0 linkTask = new k0(instance);
					instance.c_4.a().post(linkTask);
				}
				a_2.d = applicationContext.getApplicationContext();
			}
			catch (IOException e)
			{
				logger.a("Failed to init() Singular SDK");
				logger.d("init() IOException", e);
				// Clearing a_2.b here leaves later calls with no instance to use.
				a_2.b = null;
			}
			catch (RuntimeException e)
			{
				a_2.c(e);
				logger.d("Exception", e);
			}
			a_2.b();
		}
	}

	@Keep
	public static void LogEvent(final String eventName)
	{
		Log.i(TAG, "LogEvent(): " + eventName);

		m0 logger = a_2.a;
		try
		{
			if (a_2.b())
			{
				if (q0.i(eventName))
				{
					logger.c("Event name can not be null or empty");
				}
				else
				{
					a_2.b.d(eventName, null);
				}
			}
		}
		catch (RuntimeException e)
		{
			a_2.c(e);
			logger.d("Exception", e);
		}
	}

	@Keep
	public static void LogEventParams(final String eventName, HashMap<String, String> args)
	{
		Log.i(TAG, "LogEventParams(): " + eventName);

		try
		{
			JSONObject params = new JSONObject();
			// args must be non-null. Each value is stored as a JSON string under its key, and this
			// method makes no a_2.b() check of its own before calling a_2.a.
			for(String key : args.keySet())
			{
				params.put(key, args.get(key));
			}
			a_2.a(eventName, params);	
		}
		catch(JSONException je)
		{
			// Any JSONException drops the whole event, which is only logged.
			Log.e(TAG,je.toString(),je);
		}
	}

	@Keep
	public static void SendIAPEvent(
			String transactionID, double revenue)
	{
		// Key/value pairs sent with the revenue event
		Object[] args = new Object[6];
		// The loop below reads these pairs two at a time, giving {pcc: transactionID, r: revenue,
		// is_revenue_event: true}.
		args[0] = "pcc";
		args[1] = transactionID;
		args[2] = "r";
		args[3] = revenue;
		args[4] = "is_revenue_event";
		args[5] = Boolean.TRUE;

		m0 logger = a_2.a;
		try
		{
			if (a_2.b())
			{
				if (q0.i("__iap__"))
				{
					logger.c("Event name can not be null or empty");
				}
				else
				{
					try
					{
						JSONObject params = new JSONObject();
						for (int i = 0; i < 6; i += 2)
						{
							params.put((String) args[i], args[i + 1]);
						}
						a_2.a("__iap__", params);
					}
					catch (JSONException e)
					{
						logger.d("error in serializing extra args", e);
					}
				}
			}
		}
		catch (RuntimeException e)
		{
			a_2.c(e);
			logger.d("Exception", e);
		}
	}

	@Keep
	public static void SetCustomUserId(final String userId)
	{
		Log.i(TAG, "SetCustomUserId : " + userId);

		m0 logger = a_2.a;
		try
		{
			if (a_2.b())
			{
				i0 instance = a_2.b;
				// The id is written with commit, which blocks until it is stored, before the
				// in-memory field instance.f.N is updated.
				SharedPreferences.Editor editor = instance.b().edit();
				editor.putString("custom_user_id", userId);
				editor.commit();
				instance.f.N = userId;
			}
		}
		catch (RuntimeException e)
		{
			a_2.c(e);
			logger.d("Exception", e);
		}
	};

	@Keep
	public static void StopAllTracking() {
		// Before Init, or after it failed, there is no instance to post to.
		if (!a_2.b())
			return;
		i0 instance = a_2.b;
		h0 task = new h0(instance, "stop_all_tracking", true);
		instance.c_4.a().post(task);
	}

	@Keep
	public static void ResumeAllTracking() {
		// Clears the stop-all-tracking flag
		if (!a_2.b())
			return;
		i0 instance = a_2.b;
		// Posts the same task as StopAllTracking but with the flag false. Both are posted through
		// instance.c_4.a() rather than run on the calling thread.
		h0 task = new h0(instance, "stop_all_tracking", false);
		instance.c_4.a().post(task);
	}

	private static native void HandleSingularDeepLink(
			String passthrough, String url, boolean isDeferred);

}
