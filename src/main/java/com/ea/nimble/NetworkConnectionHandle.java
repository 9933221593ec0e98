package com.ea.nimble;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 * A finished request of the Nimble network, holding its response.
 */
public class NetworkConnectionHandle
{
    /** The status code (0 when no answer came), final URL, body and headers of a response. */
    public static class Response
    {
        private final int m_StatusCode;
        private final URL m_Url;
        private final InputStream m_DataStream;
        private final Map<String, String> m_Headers;

        Response(int statusCode, URL url, InputStream dataStream, Map<String, String> headers)
        {
            m_StatusCode = statusCode;
            m_Url = url;
            m_DataStream = dataStream;
            m_Headers = headers;
        }

        public int getStatusCode()
        {
            return m_StatusCode;
        }

        public URL getUrl()
        {
            return m_Url;
        }

        public InputStream getDataStream()
        {
            return m_DataStream;
        }

        public Map<String, String> getHeaders()
        {
            return m_Headers;
        }
    }

    private final Response m_Response;

    NetworkConnectionHandle(Response response)
    {
        m_Response = response;
    }

    public Response getResponse()
    {
        return m_Response;
    }
}
