package com.ea.nimble.pushtng;

import com.ea.nimble.Base;

/**
 * A helper class to access the Nimble push notification component.
 */
public class PushNotification
{
    public static final String COMPONENT_ID = "com.ea.nimble.pushtng";

    public static IPushNotification getComponent()
    {
        return (IPushNotification) Base.getComponent(COMPONENT_ID);
    }

    private static void initialize()
    {
        Base.registerComponent(new PushNotificationImpl(), COMPONENT_ID);
    }
}
