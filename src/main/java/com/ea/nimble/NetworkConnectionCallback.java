package com.ea.nimble;

/**
 * Hears the end of a request sent through the Nimble network.
 */
public interface NetworkConnectionCallback
{
    void callback(NetworkConnectionHandle handle);
}
