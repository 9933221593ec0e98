/*
 * Records notification intent strings, resume and pause as calls Engine heard.
 */
package engine;

import com.ea.ironmonkey.notification.LocalNotification;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine side of LocalNotification's native methods. */
@Implements(LocalNotification.class)
public class ShadowLocalNotification
{
    @Implementation
    protected static void nativeHandleIntentStrings(String notificationName, String launchURL)
    {
        Engine.heard("LocalNotification", "nativeHandleIntentStrings", notificationName, launchURL);
    }

    @Implementation
    protected static void nativeOnResume()
    {
        Engine.heard("LocalNotification", "nativeOnResume");
    }

    @Implementation
    protected static void nativeOnPause()
    {
        Engine.heard("LocalNotification", "nativeOnPause");
    }
}
