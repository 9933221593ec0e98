/*
 * Starts push either normally or disabled with a reason, each time given a date of birth as text
 * and as a Date plus a listener. It also reports status, accepts new tokens and sends pending
 * tracking requests.
 */
package com.ea.nimble.pushtng;

import com.ea.eadp.pushnotification.listeners.IPushListener;

import java.util.Date;

/**
 * Nimble's push notification component.
 */
public interface IPushNotification
{
    void startWithDefaults(String dateOfBirthAsString, Date dateOfBirth, IPushListener listener);

    void startAsDisabled(String dateOfBirthAsString, Date dateOfBirth, String disabledReason, IPushListener listener);

    String getDisableStatus();

    boolean getRegistrationStatus();

    void updateToken(String token);

    void sendPendingTrackingRequests();
}
