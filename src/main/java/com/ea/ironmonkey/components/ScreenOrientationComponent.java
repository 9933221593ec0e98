/*
 * Keeps the activity's orientation within the landscape or portrait family it was created with,
 * when rotation locking is turned on through a static flag. onCreate records the requested
 * orientation and, if locking is on, registers an observer on system settings and applies the
 * lock; each settings change applies it again, and onDestroy unregisters the observer. With
 * auto-rotate on, the activity gets the sensor variant of its family; with auto-rotate off, it is
 * pinned to one side of that family. The static helpers map the display rotation to an
 * ActivityInfo orientation, using the current rotation and screen size to decide whether the
 * device is naturally landscape. setEnableRotationLock must be called before onCreate for locking
 * to apply at startup.
 */
package com.ea.ironmonkey.components;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ScreenOrientationComponent extends GameComponent
{
	// non-GameComponent members and methods
	public static ScreenOrientationComponent GetInstance()
	{
		if (s_instance == null)
		{
			s_instance = new ScreenOrientationComponent();
		}
		return s_instance;
	}

	private ScreenOrientationComponent()
	{

	}

	/**
	 * False until setEnableRotationLock is called; every lock path checks it again before acting.
	 */
	private static boolean s_enable;

	public static boolean enableRotationLock()
	{
		return s_enable;
	}

	private DisplayMetrics getDisplayMetrics()
	{
		return m_activity.getResources().getDisplayMetrics();
	}

	public static int getScreenOrientation()
	{
		// Reads m_activity, so this must be called after onCreate.
		int rotation = ((WindowManager) GetInstance().m_activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

		int screenOrientation;

		// The same rotation means different things on different devices. At ROTATION_90, a
		// naturally landscape device is in portrait, while a naturally portrait device is in
		// landscape.
		if (isNaturalOrientationLandscape())
		{
			switch (rotation)
			{
			case (Surface.ROTATION_0):
				screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case (Surface.ROTATION_90):
				screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case (Surface.ROTATION_180):
				screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			case (Surface.ROTATION_270):
				screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			default:
				Log.w(TAG, "Unknown screen orientation (" + rotation + "). Defaulting to landscape.");
				screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			}
		}
		else
		{
			switch (rotation)
			{
			case (Surface.ROTATION_0):
				screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case (Surface.ROTATION_90):
				screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case (Surface.ROTATION_180):
				screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			case (Surface.ROTATION_270):
				screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			default:
				Log.w(TAG, "Unknown screen orientation (" + rotation + "). Defaulting to portrait.");
				screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			}
		}
		return screenOrientation;
	}

	public static boolean isNaturalOrientationLandscape()
	{
		int rotation = ((WindowManager) GetInstance().m_activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

		int screenWidth = GetInstance().getDisplayMetrics().widthPixels;
		int screenHeight = GetInstance().getDisplayMetrics().heightPixels;

		// Landscape unless the current rotation and dimensions indicate a portrait-native device
		boolean naturalOrientationLandscape = !(((Surface.ROTATION_0 == rotation) || (Surface.ROTATION_180 == rotation)) && (screenHeight > screenWidth)) && !(((Surface.ROTATION_90 == rotation) || (Surface.ROTATION_270 == rotation)) && (screenWidth > screenHeight));

		return naturalOrientationLandscape;
	}

	// ============================================================
	private void lockToLandscape()
	{
		if (enableRotationLock())
		{
			int desiredOrientation;
			int screenOrientation = getScreenOrientation();
			// Staying in reverse landscape when already there avoids a 180 degree flip. Any other
			// current orientation, including portrait, is locked to normal landscape.
			if (ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE == screenOrientation)
				desiredOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			else
				desiredOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

			m_activity.setRequestedOrientation(desiredOrientation);
		}
	}

	// ============================================================
	private void lockToPortrait()
	{
		if (enableRotationLock())
		{
			int desiredOrientation;
			int screenOrientation = getScreenOrientation();
			// Same rule as lockToLandscape: reverse portrait is kept, and anything else becomes
			// normal portrait.
			if (ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT == screenOrientation)
				desiredOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			else
				desiredOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

			m_activity.setRequestedOrientation(desiredOrientation);
		}
	}

	static public void setEnableRotationLock(boolean enable)
	{
		s_enable = enable;
	}

	// ============================================================
	private void updateScreenOrientationConfiguration()
	{
		if(enableRotationLock()) 
		{
			// If the auto-rotate setting is missing, the default of 1 treats auto-rotate as on.
			if (Settings.System.getInt(m_activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1) != 0)
			{
				// Sensor landscape or sensor portrait lets the device turn between the two sides
				// of its family but never across families.
				int desiredOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			    switch (m_defaultOrientation)
			    {
				    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
				    case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
				    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
				    	desiredOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
				    	break;
				    	
				    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
				    case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
				    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
				    	desiredOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
				    	break;
				    	
				    default:
				    	Log.w(TAG, "Unable to lock rotation: " + m_defaultOrientation);
				    	// Default orientations outside both families, such as unspecified or full
				    	// sensor, are reapplied unchanged.
				    	desiredOrientation = m_defaultOrientation;
				    	break;
			    }
			    
			    m_activity.setRequestedOrientation(desiredOrientation);				    
			}
			else
			    switch (m_defaultOrientation)
			    {
			    	case  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			    		lockToLandscape();
			    		break;
			   
			    	case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
			    		lockToPortrait();
			    		break;
			    		
				    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
				    case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
				    	lockToLandscape();
				    	break;
				    	
				    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
				    case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
				    	lockToPortrait();
				    	break;

			    	default:
			    		Log.w(TAG, "Unable to lock rotation: " + m_defaultOrientation);
			    		m_activity.setRequestedOrientation(m_defaultOrientation);
			    		break;			    	
			    }
		}
	}

	// ============================================================
	private void EnableRotationLock()
	{
		if (enableRotationLock())
		{
			// Re-apply the orientation configuration whenever system settings change
			m_activity.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, m_SettingsObserver = new ContentObserver(new Handler())
			{
				public void onChange(boolean selfChange)
				{
					// Sends the one-argument form to the two-argument handler so that both
					// delivery paths behave the same.
					this.onChange(selfChange, null);
				}

				@Override
				public void onChange(boolean selfChange, Uri uri)
				{
					if (enableRotationLock())
					{
						updateScreenOrientationConfiguration();
					}
				}
			});

			// Applies the lock right away instead of waiting for the first settings change.
			updateScreenOrientationConfiguration();
		} 
	}
	
	// GameComponent implementation and overrides
	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState)
	{
		m_activity = activity;
        // Captured before any lock here changes the requested orientation, so later updates still
        // know the original family.
        m_defaultOrientation = activity.getRequestedOrientation();

		EnableRotationLock();
	}

	@Override
	public void onDestroy()
	{
		// The observer goes with its activity; the next onCreate registers a new one.
		if (m_SettingsObserver != null)
		{
			// Uses the activity from the latest onCreate, which is the one that registered this
			// observer.
			m_activity.getContentResolver().unregisterContentObserver(m_SettingsObserver);
			m_SettingsObserver = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		Log.v(TAG, "ScreenOrientationComponent::onConfigurationChanged - " + newConfig);

		super.onConfigurationChanged(newConfig);

		int activityWidth = m_SurfaceView.getMeasuredWidth();
		int activityHeight = m_SurfaceView.getMeasuredHeight();

		// Orientations fixed to a landscape or portrait family pass through silently; any other
		// default orientation is only logged here.
		switch (m_defaultOrientation)
		{
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
			case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
			case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
			case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
			case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
			case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
			case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
			{
				break;
			}
			
			default:
			{
				Log.w(TAG, "Not forcing backbuffer aspect ratio for screen orientation: " + m_defaultOrientation);
				break;
			}
		}

		final View layoutUI = (View)m_SurfaceView.getParent();
	}
	
	@Override
    public void createSurface(SurfaceView surfaceView, ViewGroup viewGroup)    
    {
        // onConfigurationChanged reads this surface view, so createSurface must run before any
        // configuration change arrives.
        m_SurfaceView = surfaceView;
    }	

	private static final String TAG = "osiris-android";
	private static ScreenOrientationComponent s_instance = null;
	private Activity m_activity = null;
	private int m_defaultOrientation;
	private ContentObserver m_SettingsObserver = null;
	private SurfaceView m_SurfaceView = null;
}
