/*
 * Holds a response's status code, URL, body text and headers in mutable fields, which stay 0 and
 * null until the setters fill them. The setters store references, so getHeaders returns the very
 * map that was set.
 */
package com.ea.nimble.pushtng;

import com.ea.eadp.http.models.HttpResponse;

import java.util.Map;

/**
 * A response that came through the Nimble network.
 */
public class NimbleAndroidHttpResponse implements HttpResponse
{
    /**
     * Holds 0 until setCode runs, the same value Network gives a request that got no answer.
     */
    private int m_Code;
    private String m_Url;
    private String m_Body;
    private Map<String, String> m_Headers;

    @Override
    public int getCode()
    {
        return m_Code;
    }

    @Override
    public void setCode(int code)
    {
        m_Code = code;
    }

    @Override
    public String getUrl()
    {
        return m_Url;
    }

    @Override
    public void setUrl(String url)
    {
        m_Url = url;
    }

    @Override
    public String getBody()
    {
        return m_Body;
    }

    @Override
    public void setBody(String body)
    {
        m_Body = body;
    }

    @Override
    public Map<String, String> getHeaders()
    {
        return m_Headers;
    }

    @Override
    public void setHeaders(Map<String, String> headers)
    {
        m_Headers = headers;
    }
}
