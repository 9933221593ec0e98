/*
 * Callbacks through which AndroidPushService reports registration and tracking results.
 * onConnectionError gets code 0 when a registration could not be sent at all.
 */
package com.ea.eadp.pushnotification.listeners;

/**
 * Hears the push server's answers.
 */
public interface IPushListener
{
    void onRegistrationSuccess(int statusCode, String deviceRegistrationId);

    void onConnectionError(int statusCode, String errorText);

    void onGetInAppSuccess(int statusCode, String jsonContent);

    void onTrackingSuccess(int statusCode, String jsonContent);
}
