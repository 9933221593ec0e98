/*
 * A static gate in front of android.util.Log that writes every message under one tag, with the
 * caller's identifier in brackets. Errors and warnings need only the logging flag, while info and
 * trace also need the debug flag. Both flags start off, so nothing is written until enableLogging
 * is called, and info and trace also need enableDebugLogging.
 */
package com.ea.ironmonkey;

import android.util.Log;

public class Logging
{
	/** the log namespace used to collect log output */
	private static final String LOG_NAMESPACE = "Osiris";
	
	/** a flag to enable/disable logging */
	private static boolean m_Logging = false;
	
	private static boolean m_Debug = false;
	
	public static void IM_ERROR(Object callerID, String message)
	{		
		if(m_Logging)
		{
			// callerID.toString() throws NullPointerException for a null caller, but only while
			// logging is enabled.
			Log.e(LOG_NAMESPACE, "[" + callerID.toString() + "] " + message);
		}
	}
	
	public static void IM_INFO(Object callerID, String message)
	{		
		if(m_Logging && m_Debug)
		{
			Log.i(LOG_NAMESPACE, "[" + callerID.toString() + "] " + message);
		}
	}
		
	public static void IM_TRACE(Object callerID, String message)
	{
		if(m_Logging && m_Debug)
		{
			Log.v(LOG_NAMESPACE, "[" + callerID.toString() + "] " + message);
		}
	}
	
	public static void IM_WARN(Object callerID, String message)
	{		
		if(m_Logging)
		{
			Log.w(LOG_NAMESPACE, "[" + callerID.toString() + "] " + message);
		}
	}
	
	public static void enableDebugLogging()
	{
		setDebugLogging(true);
	}
	
	public static void enableLogging()
	{
		setLogging(true);
	}
	
	public static void setDebugLogging(boolean value)
	{
		m_Debug = value;
	}
	
	public static void setLogging(boolean value)
	{
		m_Logging = value;
	}
}
