package com.ea.eadp.http.services;

import com.ea.eadp.http.models.HttpRequest;

import java.io.IOException;

/**
 * Makes the HTTP requests that EADP services send.
 */
public interface HttpService
{
    HttpRequest newRequest() throws IOException;
}
