package com.ea.nimble;

/**
 * A helper class to access the Nimble Local Notifications module.
 * <p>
 * The INimbleLocalNotifications module manages local notifications from the application.
 * </p>
 */
public class NimbleLocalNotifications {
    /**
     * The component ID of the INimbleLocalNotifications.
     */
    public static final String COMPONENT_ID = "com.ea.nimble.base.localNotifications";

    /**
     * Key used for notification id
     */
    public static final String KEY_NOTIFICATION_ID = "pushId";

    /**
     * Key used to indicate pn type.
     */
    public static final String KEY_NOTIFICATION_PN_TYPE = "pnType";

    /**
     * Value for local push notification pn type
     */
    public static final String NOTIFICATION_TYPE_LOCAL = "local";

    /**
     * Obtain a reference to the INimbleLocalNotifications.
     *
     * @return The INimbleLocalNotifications component.
     */
    public static INimbleLocalNotifications getComponent() {
        // Whatever is registered under COMPONENT_ID must implement INimbleLocalNotifications, or
        // this cast throws ClassCastException.
        return (INimbleLocalNotifications) Base.getComponent(NimbleLocalNotifications.COMPONENT_ID);
    }

    private static void initialize() {
        Log.Helper.LOGFUNCS("LocalNotification");

        // Each call creates a fresh implementation and registers it under COMPONENT_ID.
        INimbleLocalNotifications component = new NimbleLocalNotificationsImpl();
        Base.registerComponent(component, NimbleLocalNotifications.COMPONENT_ID);
    }
}
