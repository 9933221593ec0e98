package com.ea.nimble.pushtng;

import com.ea.eadp.http.models.HttpRequest;
import com.ea.eadp.http.services.HttpService;

import java.io.IOException;

/**
 * The HttpService of PushTNG: its requests go through the Nimble network.
 */
public class NimbleAndroidHttpService implements HttpService
{
    @Override
    public HttpRequest newRequest() throws IOException
    {
        return new NimbleAndroidHttpRequest();
    }
}
