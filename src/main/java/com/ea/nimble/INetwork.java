package com.ea.nimble;

import java.net.URL;
import java.util.HashMap;

/**
 * Sends HTTP requests for Nimble and hands each answer back through its callback.
 */
public interface INetwork
{
    void sendGetRequest(URL url, HashMap<String, String> headers, NetworkConnectionCallback callback);

    void sendPostRequest(URL url, HashMap<String, String> headers, byte[] body, NetworkConnectionCallback callback);
}
