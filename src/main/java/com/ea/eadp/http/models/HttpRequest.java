/*
 * Declares a chainable request: each setter returns an HttpRequest, so calls can be chained as
 * AndroidPushService does. Each of the four verbs has two forms. One blocks and returns the
 * HttpResponse. The other hands the response to an HttpRequestListener.
 */
package com.ea.eadp.http.models;

import java.net.URL;

/**
 * An HTTP request to a resource, with headers and a body, sent synchronously or asynchronously.
 */
public interface HttpRequest
{
    HttpRequest setResource(URL url);

    URL getResource();

    HttpRequest setHeader(String name, String value);

    String getValueForHeader(String headerName);

    HttpRequest setBody(String body);

    HttpRequest setBody(String body, String encoding);

    HttpRequest setJsonBody(String body);

    HttpRequest setJsonBody(String body, String encoding);

    HttpResponse get();

    void getAsync(HttpRequestListener listener);

    HttpResponse post();

    void postAsync(HttpRequestListener listener);

    HttpResponse put();

    void putAsync(HttpRequestListener listener);

    HttpResponse delete();

    void deleteAsync(HttpRequestListener listener);
}
