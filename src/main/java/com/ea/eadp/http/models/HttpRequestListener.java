package com.ea.eadp.http.models;

/**
 * Hears the response of an asynchronous HttpRequest.
 */
public interface HttpRequestListener
{
    void onComplete(HttpResponse response);
}
