package com.ea.eadp.http.models;

import java.util.Map;

/**
 * An HTTP response: status code, final URL, body and headers.
 */
public interface HttpResponse
{
    int getCode();

    void setCode(int code);

    String getUrl();

    void setUrl(String url);

    String getBody();

    void setBody(String body);

    Map<String, String> getHeaders();

    void setHeaders(Map<String, String> headers);
}
