/*
 * Records push and local note launch URLs with Engine.
 */
package engine;

import com.ea.ironmonkey.components.PushnoteComponent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine side of PushnoteComponent's native methods. */
@Implements(PushnoteComponent.class)
public class ShadowPushnoteComponent
{
    @Implementation
    protected void nativePushnoteReceived(String launchURL)
    {
        Engine.heard("PushnoteComponent", "nativePushnoteReceived", launchURL);
    }

    @Implementation
    protected void nativeLocalnoteReceived(String launchURL)
    {
        Engine.heard("PushnoteComponent", "nativeLocalnoteReceived", launchURL);
    }
}
