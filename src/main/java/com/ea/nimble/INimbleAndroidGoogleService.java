package com.ea.nimble;

import java.util.ArrayList;
import java.util.Map;

/**
 * Nimble's Google Play Games service: login with scopes, logout, the player's info and a server
 * auth code.
 */
public interface INimbleAndroidGoogleService
{
    enum State
    {
        INITIALIZING, DISABLED, LOGGED_OUT, LOGGED_IN
    }

    /** Hears a request's result, or its error. */
    interface RequestCallback
    {
        void callback(Map<String, Object> result, Error error);
    }

    State getState();

    void login(ArrayList<String> scopes, RequestCallback callback);

    void logout();

    void requestServerAuthCode(String webClientId, RequestCallback callback);

    void requestUserInfo(RequestCallback callback);
}
