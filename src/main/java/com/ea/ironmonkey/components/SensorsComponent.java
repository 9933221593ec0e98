/*
 * Lazily builds wrappers for the device's accelerometer, gyroscope, gravity and
 * linear-acceleration sensors, using the SensorManager that onCreate fetches, and pauses or
 * resumes whichever ones exist when the lifecycle calls onPause and onResume. onCreate must run
 * before any getter, because CreateSensor reads m_SensorManager. A sensor is built only if the
 * device reports a default sensor of that type and the ComponentManager holds a
 * ScreenOrientationComponent; otherwise its getter returns null. GetInstance hands out one shared
 * instance.
 */
package com.ea.ironmonkey.components;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;

import com.ea.ironmonkey.AndroidSensor;

public class SensorsComponent extends GameComponent
{
	public static final String TAG = "osiris-android";
	private AndroidSensor m_Accelerometer = null;
	private AndroidSensor m_Gyroscope = null;
	private AndroidSensor m_Gravity = null;
	private AndroidSensor m_LinearAccelerationSensor = null;
	private SensorManager m_SensorManager = null;
	private static SensorsComponent s_instance = null;
			

    /**
     * Returns null in two cases, each with a warning: the device has no default sensor of this
     * type, or no ScreenOrientationComponent is registered.
     */
    private AndroidSensor CreateSensor(int type) 
    {
        Sensor genericSensor = m_SensorManager.getDefaultSensor(type);
        if (genericSensor != null)
        {
            boolean orientationAvailable = ComponentManager.getInstance().hasComponent(ScreenOrientationComponent.class);
            if (orientationAvailable)
            {
            	return new AndroidSensor(m_SensorManager, genericSensor);
            }
            else
            {
                String message = "Not creating a sensor because ScreenOrienationComponent is not present.";
                Log.w(TAG, message);
                return null;
            }
        }
        else
        {
            String message = "Sensor is not available on this device.";
            Log.w(TAG, message);
            return null;
        }
    }	
	
    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static SensorsComponent GetInstance()
    {
    	if (s_instance == null)
    	{
    		s_instance = new SensorsComponent();
    	}
    	return s_instance;
    }
	public AndroidSensor getAccelerometer()
	{
		// A failed lookup is not remembered: the field stays null, so each later call tries
		// CreateSensor again and logs again.
		if (m_Accelerometer == null)
		{
			m_Accelerometer = CreateSensor(Sensor.TYPE_ACCELEROMETER);
			if (m_Accelerometer == null)
		    {
			    Log.w(TAG, "No accelerometer on device.");
		    }
		}			
		return m_Accelerometer;
	}
	
	 public AndroidSensor getGravity() 
	 {
		 if(m_Gravity == null)
		 {
		        m_Gravity = CreateSensor(Sensor.TYPE_GRAVITY);
	            if (m_Gravity == null)
	            {
	                Log.w(TAG, "No gravity sensor on device.");
	            }						 
		 }
		 return m_Gravity;
	 }	

	public AndroidSensor getGyroscope() 
	{
		// Unlike the other getters, this adds no gyroscope-specific warning, so a missing
		// gyroscope is reported only by CreateSensor's generic message.
		if(m_Gyroscope == null)   
		{
		    m_Gyroscope = CreateSensor(Sensor.TYPE_GYROSCOPE);
		}
        return m_Gyroscope;
    }
	
	 public AndroidSensor getLinearAccelerationSensor() 
	 {
		 if(m_LinearAccelerationSensor == null)
		 {
		        m_LinearAccelerationSensor = CreateSensor(Sensor.TYPE_LINEAR_ACCELERATION);
	            if (m_LinearAccelerationSensor == null)
	            {
	                Log.w(TAG, "No linear acceleration sensor on device.");
	            }				 
		 }		 
	     return m_LinearAccelerationSensor;
	 }
	
	@Override	
	public void onCreate(Activity activity, Bundle savedInstanceState) 
	{					
		// Must run before any sensor getter, since CreateSensor calls getDefaultSensor on this
		// field and would throw NullPointerException while it is still null.
		m_SensorManager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);				
	}
	
	@Override	
    public void onPause()
    {
        Log.v(TAG, "OsirisSensorManager: stopping all sensors");

        // Only sensors that a getter has already created are paused; fields still null are
        // skipped.
        if (m_Accelerometer != null)
        {
        	m_Accelerometer.pause();
        }
        if (m_Gyroscope != null)
        {
        	m_Gyroscope.pause();
        }
        if (m_Gravity != null)
        {
        	m_Gravity.pause();
        }
        if (m_LinearAccelerationSensor != null)
        {
        	m_LinearAccelerationSensor.pause();
        }        
    }
	
	@Override	
    public void onResume()
	{
        Log.v(TAG, "OsirisSensorManager: resuming all sensors");
        
        // Resumes the same set that onPause paused, so a sensor first requested while paused is
        // never resumed here.
        if (m_Accelerometer != null)
        {
        	m_Accelerometer.resume();
        }
        if (m_Gyroscope != null)
        {
        	m_Gyroscope.resume();
        }
        if (m_Gravity != null)
        {
        	m_Gravity.resume();
        }
        if (m_LinearAccelerationSensor != null)
        {
        	m_LinearAccelerationSensor.resume();
        } 
    }
}
