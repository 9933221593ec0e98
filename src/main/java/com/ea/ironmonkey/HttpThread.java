/*
 * Runs one HTTP exchange on its own thread and hands the results to native code through the owning
 * HTTPRequest. run() opens the connection via GetHttpConnection and writes the body, if any. It
 * then streams the response with ReadHttpData, or the error body with ReadErrors when the exchange
 * throws IOException; each chunk goes to accumulateDataCallback. At the end it maps success,
 * SSL-check closure or interruption to an HttpResult and calls requestCompleteCallback with the
 * status and headers. m_Headers is shared: it holds request headers until the connection is built,
 * then is cleared and refilled with response headers.
 */
package com.ea.ironmonkey;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.ClosedByInterruptException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpThread extends Thread
{
	private static final String TAG = "HttpThread";
	private static final int DEFAULT_BUFFER_SIZE = 4096;

	/**
	 * value is the integer sent to native code in requestCompleteCallback, for example Cancelled
	 * sends 2.
	 */
	public enum HttpResult
	{
		Invalid(0),
		Success(1),
		Cancelled(2),
		Failed(3);

		HttpResult(int aValue)
		{
			value = aValue;
		}

		private final int value;
	}

	private HTTPRequest m_Request = null;
	private long m_UserPointer = 0;
	private String m_Method = "";
	private String m_URL = "";
	private byte[] m_Data = null;
	private boolean m_AddDefaultHeaders = false;
	private boolean m_DoSSLCheck = false;
	private int m_TimeoutMilliseconds = 60000;
	private Map<String, String> m_Headers = new HashMap<String, String>();
	
	private Boolean m_Continue = true;
  private boolean m_ClosedBySSLCheck = false;

	private int m_HttpStatus = 0;

	private HttpResult m_HttpResult = HttpResult.Invalid;

	public HttpThread(HTTPRequest aRequest, long aUserPointer, String aMethod, String aURL, byte[] aData, boolean doSSLCheck, boolean addToDefaultHeaders, int a_timeout)
	{
		m_Request = aRequest;
		m_UserPointer = aUserPointer;		
		m_Method = aMethod;
		m_URL = aURL;
		m_Data = aData;
		m_AddDefaultHeaders = addToDefaultHeaders;
		m_DoSSLCheck = doSSLCheck;
		// The timeout arrives in seconds, so 30 becomes 30000 ms. Zero or a negative value keeps
		// the 60000 ms default for both the connect and read timeouts.
		if (a_timeout > 0)
		{
			m_TimeoutMilliseconds = a_timeout * 1000;
		}
	}
	
	public HttpURLConnection GetHttpConnection(URL aURL) throws IOException
	{
		HttpURLConnection httpURLConnection = (HttpURLConnection)FirebasePerfUrlConnection.instrument(aURL.openConnection());
		
		// Only HTTPS connections get the request's own socket factory, and only when
		// initSSLContext succeeded.
		if (httpURLConnection instanceof HttpsURLConnection && m_Request.getSSLSocketFactory() != null)
		{
			((HttpsURLConnection)httpURLConnection).setSSLSocketFactory(m_Request.getSSLSocketFactory());
		}
		httpURLConnection.setConnectTimeout(m_TimeoutMilliseconds);
		httpURLConnection.setReadTimeout(m_TimeoutMilliseconds);
		httpURLConnection.setUseCaches(false);
		httpURLConnection.setDoInput(true);
		
		// Add the headers
		for (Map.Entry<String, String> entry : m_Headers.entrySet())
		{
			httpURLConnection.addRequestProperty(entry.getKey().toString(), entry.getValue().toString());
		}
		
		// addRequestProperty appends, so a User-Agent given through addHeader is sent alongside
		// this value instead of being replaced.
		httpURLConnection.addRequestProperty("User-Agent", HTTPRequest.getUserAgent());
		
		httpURLConnection.setRequestMethod(m_Method);
		
		// A null body throws NullPointerException here, which run() catches and reports as Failed.
		// Fixed-length mode sends exactly m_Data.length bytes.
		if(m_Data.length > 0)
		{
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setFixedLengthStreamingMode(m_Data.length);
			
			if (m_AddDefaultHeaders == true)
			{
				// setRequestProperty replaces values, so with default headers the form-urlencoded
				// type overrides any Content-Type from addHeader. The empty Content-Type below is
				// set only when the caller gave none.
				httpURLConnection.setRequestProperty("Content-Length",  Integer.toString(m_Data.length));
        httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			}
			else if(m_Headers.containsKey("Content-Type") == false)
			{
				httpURLConnection.setRequestProperty("Content-Type", "");
			}
		}

		// Cleared so that ReadHttpData can reuse the map for response headers. After an error
		// response it stays empty, because ReadErrors adds no headers.
		m_Headers.clear();
		
		return httpURLConnection;
	}
  
  /**
   * Returns true only if the thread was interrupted while reading the error body. An IOException
   * here yields false, so run() reports the request as Failed.
   */
  public boolean ReadErrors(HttpURLConnection httpConnection)
  {
		boolean result = false;
    
    try
    {
      InputStream errorStream = httpConnection.getErrorStream();

      m_HttpStatus = httpConnection.getResponseCode();
      
      Logging.IM_TRACE(TAG, "ReadErrors [ErrorResponseCode=" + m_HttpStatus + "]");

      if(errorStream != null)
      {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        int read;
        
        // Read until end of file
        while((read = errorStream.read(buffer)) != -1)
        {
          // Check for interrupted
          if(this.isInterrupted())
          {
            Logging.IM_WARN(TAG, "HTTP thread interrupted");
            result = true;
            
            break;
          }

          // Accumulate the data in Osiris 
          m_Request.accumulateDataCallback(m_UserPointer, buffer, read);
        }
        
        errorStream.close();

      }
    }
    catch(IOException e)
    {
      result = false;
      Logging.IM_ERROR(TAG, "Error processing HTTP error stream, '" + e.getMessage() + "' Cause: " + e.getCause());
    }
    
    return result;
  }
	
	/**
	 * Returns true as soon as an interrupt is seen, before any headers are copied. The interrupt
	 * flag is checked only between reads, so a blocked read is bounded by the read timeout.
	 * Multi-valued headers are joined with commas, so two values "a=1" and "b=2" become "a=1,b=2".
	 */
	public boolean ReadHttpData(HttpURLConnection httpConnection, InputStream inputStream) throws IOException
	{
		boolean result = false;
		
		if (inputStream != null)
		{				
			byte[] readBuffer = new byte[DEFAULT_BUFFER_SIZE];
			
			int readLength = inputStream.read(readBuffer);
			while(readLength != -1)
			{
				// Check for interrupted
				if(this.isInterrupted())
				{
					Logging.IM_WARN(TAG, "HTTP thread interrupted");
					return true;
				}

				// Accumulate the data in Osiris 
				m_Request.accumulateDataCallback(m_UserPointer, readBuffer, readLength);

				readLength = inputStream.read(readBuffer);
			}	
			
			Map<String, List<String>> headerFields = httpConnection.getHeaderFields();
			for (Map.Entry<String, List<String>> entry : headerFields.entrySet())
			{
				String key = entry.getKey();
				List<String> value = entry.getValue();
				m_Headers.put(key, TextUtils.join(",", value));
			}
		}
		else
		{
			// IO problem
			Logging.IM_ERROR(TAG, "ReadHttpData failed, no input stream");
		}
		
		return result;
	}
	
	public void addHeader(String aKey, String aValue)
	{
		m_Headers.put(aKey, aValue);
	}
	
	public void run()
	{
		// The status is reset so that a failure before any response reports 0.
		m_HttpStatus = 0;
		boolean threadInterrupted = false;
    boolean httpSuccess = false;
		
		try
		{
			URL url = new URL(m_URL);
			
			Logging.IM_TRACE(TAG, "Run [URL=" + url.toString() + "]");
			
			HttpURLConnection httpConnection = GetHttpConnection(url);

			try
			{
				if(m_Data.length > 0)
				{
					OutputStream outputStream = httpConnection.getOutputStream();
					outputStream.write(m_Data);
					
					outputStream.flush();			
					outputStream.close();
				}		
						
				// For HTTP error statuses, getInputStream throws IOException, which sends control
				// to ReadErrors through the catch below.
				InputStream inputStream = httpConnection.getInputStream();
				
				m_HttpStatus = httpConnection.getResponseCode();
				
				Logging.IM_TRACE(TAG, "Read [ResponseCode=" + m_HttpStatus + "]");
          
        if (m_ClosedBySSLCheck == false)
        {
          threadInterrupted = ReadHttpData(httpConnection, inputStream);
        }
        inputStream.close();

        // Set even when the SSL check skipped the body; the check after the try turns that case
        // into Failed.
        httpSuccess = true;
			}
			catch(IOException e)
			{
        threadInterrupted = ReadErrors(httpConnection);
			}
			finally
			{
				// Runs after both the success and the error-body paths, before any outer catch is
				// reached.
				httpConnection.disconnect();
			}
		}
    catch(MalformedURLException e)
    {
      Logging.IM_ERROR(TAG, "HTTP MalformedURLException");
    }
    catch (ClosedByInterruptException e)
    {
      threadInterrupted = true;
      Logging.IM_WARN(TAG, "HTTP thread interrupted");
    }
    catch(IOException e)
    {
      Logging.IM_ERROR(TAG, "HTTP IOException: " + e.getMessage()+ " Cause: " + e.getCause());
    }
    catch(IllegalStateException e)
    {
      Logging.IM_ERROR(TAG, "IllegalStateException");
    }
    catch(NullPointerException e)
    {
      Logging.IM_ERROR(TAG, "NullPointerException: " + e.getMessage());
    }
    catch (Throwable t)
    {
      Logging.IM_ERROR(TAG, "Throwable: " + t.getMessage());
    }
		
		m_Data = null;

	  // Precedence is SSL closure, then interruption, then the outcome of the exchange. A
	  // completed exchange on a thread that is interrupted afterwards is therefore reported as
	  // Cancelled.
	  HttpResult httpResult = httpSuccess ? HttpResult.Success : HttpResult.Failed;
		
		// The SSL check closes the request by interrupting this thread, so its flag is read first.
		if (m_ClosedBySSLCheck == true)
		{
			httpResult = HttpResult.Failed;
		}
		else if(this.isInterrupted() == true || threadInterrupted == true)
		{
			httpResult = HttpResult.Cancelled;
		}
		
		// Inform Osiris that the request has finished
		m_Request.requestCompleteCallback(m_UserPointer, httpResult.value, m_HttpStatus, m_Headers);
		// Cleared after the single completion callback, so the thread holds no reference to the
		// request once it finishes.
		m_Request = null;
	}

  public void setClosedBySSLCheck(boolean p_ClosedForSecurityReasons)
  {
    m_ClosedBySSLCheck = p_ClosedForSecurityReasons;
  }

	/**
	 * The interrupt makes the read loops stop at their next check, and run() then reports the
	 * request as Cancelled.
	 */
	public void shutdown()
	{
		m_Continue = false;
		this.interrupt();
	}
}
