package com.ea.eadp.pushnotification.services;

import com.ea.eadp.pushnotification.listeners.IPushListener;
import com.ea.eadp.pushnotification.models.PushNotificationConfig;

/**
 * The device's link with the push server: registration and tracking events.
 */
public interface IPushService
{
    void setPushListener(IPushListener listener);

    /** Registers the device with the config; template names a custom notification template. */
    void startWithConfig(PushNotificationConfig config, String template);

    void updateToken(String token);

    void sendTrackingEvent(String pushId, String pnType, String eventType);

    void persistTrackingEvent(String pushId, String pnType, String eventType);

    void sendPendingTrackingRequests();
}
