/*
 * Wraps one HTTP request for native code. init() builds a per-request TLS socket factory and an
 * HttpThread holding the URL, method, body and options. addHeader() queues headers on that thread,
 * and execute() starts it. The thread reports body chunks and completion through the two native
 * callbacks, passing back the user pointer given to init(). init() must come before addHeader() or
 * execute(), since both use the thread it creates. close() interrupts and joins the thread and
 * then drops it, so a later execute() only logs an error.
 */
package com.ea.ironmonkey;

import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class HTTPRequest
{
	private static String TAG = "HTTPRequest";
	private static String s_UserAgent = null;
  private boolean m_DoBasicSSLValidation = false;
  private boolean m_ClosedBySSLCheck = false;
  // This request's own factory, so that overlapping requests keep their own trust manager.
  private SSLSocketFactory m_SSLSocketFactory = null;
	private HttpThread m_Thread = null;
	
	public HTTPRequest()
	{
		// Sets a JVM-wide system property, so keep-alive is turned off for every connection in the
		// process, not only this request's.
		java.lang.System.setProperty("http.keepAlive", "false");
  }

	static public String getUserAgent()
	{
		// Built once and cached in a static field shared by all requests. The value is "osiris "
		// followed by the http.agent property, and becomes "osiris null" if that property is
		// unset.
		if(s_UserAgent == null)
		{
			s_UserAgent = "osiris ";
			s_UserAgent += java.lang.System.getProperty("http.agent");
			Logging.IM_INFO(TAG, "User Agent: " + s_UserAgent);	
		}

		return s_UserAgent;
	}

  private void initSSLContext()
  {
    try
    {
      SSLContext sslContext = SSLContext.getInstance("TLS");
      sslContext.init(null, new TrustManager[]{new BasicTrustManager(this)}, new SecureRandom());

      m_SSLSocketFactory = sslContext.getSocketFactory();
    }
    catch (Exception e)
    {
      // On failure m_SSLSocketFactory stays null, and HttpThread then leaves the connection's
      // default socket factory in place.
      Logging.IM_ERROR(TAG, "Exception when trying to init SSLContext!");
    }
  }
	
	public native void accumulateDataCallback(long aUserPointer, byte[] data, int readLength);
	public native void requestCompleteCallback(long aUserPointer, int aResult, int aHttpStatus, Map<String, String> aHeaders);
	
	public void addHeader(String name, String value)
	{
		m_Thread.addHeader(name, value);
	}

	/**
	 * join() waits until run() has finished, including its completion callback. An interrupt of
	 * the calling thread during the wait is ignored, and the thread is still dropped.
	 */
	public void close()
	{
		if(m_Thread != null)
		{
			m_Thread.interrupt();
			try 
			{
				m_Thread.join();
			} 
			catch (InterruptedException e) 
			{
			}
		}

		m_Thread = null;		
	}
	
	public void execute()
	{
		if(m_Thread == null)
		{
			Logging.IM_ERROR(TAG, "execute() called but thread is already closed");
		}
		else if(m_Thread.isAlive() == true)
		{
			Logging.IM_ERROR(TAG, "execute() called but thread is already running");
		}
		else
		{		
			m_Thread.start();
		}
	}
  
  public SSLSocketFactory getSSLSocketFactory()
  {
    return m_SSLSocketFactory;
  }

  public boolean getDoBasicSSLValidation()
  {
    return m_DoBasicSSLValidation;
  }

	/**
	 * The timeout is in seconds. Each call builds a fresh SSL context and a new thread, replacing
	 * any earlier thread without stopping it.
	 */
	public void init(long aUserPointer, String method, String url, byte[] data, boolean doSSLCheck, boolean addToDefaultHeaders, int a_timeout)
	{
    initSSLContext();
    m_DoBasicSSLValidation = doSSLCheck;
		m_Thread = new HttpThread(this, aUserPointer, method, url, data, doSSLCheck, addToDefaultHeaders, a_timeout);
	}
	
	public boolean isClosed()
	{
		return (m_Thread == null);
	}

  public void setClosedBySSLCheck(boolean p_ClosedForSecurityReasons)
  {
    m_ClosedBySSLCheck = p_ClosedForSecurityReasons;
    // The thread reads its own flag to skip the body and fail the request.
    if (m_Thread != null)
    {
      m_Thread.setClosedBySSLCheck(p_ClosedForSecurityReasons);
    }
  }

	/**
	 * Unlike close(), this neither waits for the thread nor clears m_Thread, so isClosed() still
	 * returns false.
	 */
	public void shutdown()
	{
		if(m_Thread != null)
		{
			m_Thread.shutdown();
		}
	}
}
