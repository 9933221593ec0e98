/*
 * Runs each GET or POST through HttpURLConnection on one shared worker thread, so requests go out
 * one at a time in the order they were sent. The result is then posted to the main looper as a
 * NetworkConnectionHandle for the callback. exchange copies the whole body into memory first, so
 * the handle's stream stays readable after the connection is closed. Any IOException becomes a
 * response with status 0, the request URL, an empty body and no headers.
 */
package com.ea.nimble;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Nimble's network: sends each request on a worker thread and hands the answer back through the
 * callback on the main thread. A request that gets no answer is handed back with status 0.
 */
public class Network implements INetwork
{
    private static Network s_instance = null;
    private final ExecutorService m_Worker = Executors.newSingleThreadExecutor();

    public static synchronized INetwork getComponent()
    {
        if (s_instance == null)
            s_instance = new Network();
        return s_instance;
    }

    @Override
    public void sendGetRequest(URL url, HashMap<String, String> headers, NetworkConnectionCallback callback)
    {
        send("GET", url, headers, null, callback);
    }

    @Override
    public void sendPostRequest(URL url, HashMap<String, String> headers, byte[] body, NetworkConnectionCallback callback)
    {
        send("POST", url, headers, body, callback);
    }

    private void send(final String method, final URL url, final HashMap<String, String> headers, final byte[] body,
                      final NetworkConnectionCallback callback)
    {
        // The Handler is created on the sending thread but bound to the main looper, so callbacks
        // arrive on the main thread whichever thread sent the request.
        final Handler caller = new Handler(Looper.getMainLooper());
        m_Worker.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final NetworkConnectionHandle handle = new NetworkConnectionHandle(exchange(method, url, headers, body));
                caller.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.callback(handle);
                    }
                });
            }
        });
    }

    private static NetworkConnectionHandle.Response exchange(String method, URL url, Map<String, String> headers, byte[] body)
    {
        HttpURLConnection connection = null;
        try
        {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            // Its entries are iterated, so headers must be a map even for a request with no
            // headers.
            for (Map.Entry<String, String> header : headers.entrySet())
                connection.setRequestProperty(header.getKey(), header.getValue());
            if (body != null)
            {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream())
                {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            // A status of 400 or higher, such as a 404 page, carries its body in the error stream;
            // below that the input stream holds it. The error stream can be null, which the next
            // check covers.
            InputStream stream = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (stream != null)
            {
                try (InputStream in = stream)
                {
                    in.transferTo(data);
                }
            }
            Map<String, String> answerHeaders = new HashMap<String, String>();
            // The status line arrives under a null key, which is skipped. Repeated headers are
            // joined with commas, so two Set-Cookie values become "a=1,b=2".
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet())
                if (header.getKey() != null)
                    answerHeaders.put(header.getKey(), String.join(",", header.getValue()));
            return new NetworkConnectionHandle.Response(status, connection.getURL(), new ByteArrayInputStream(data.toByteArray()), answerHeaders);
        }
        catch (IOException e)
        {
            Log.Helper.LOGES("Network", "%s %s failed: %s", method, url, e);
            return new NetworkConnectionHandle.Response(0, url, new ByteArrayInputStream(new byte[0]), new HashMap<String, String>());
        }
        finally
        {
            // Runs after the body has been copied into memory, so disconnecting loses nothing the
            // response needs.
            if (connection != null)
                connection.disconnect();
        }
    }
}
