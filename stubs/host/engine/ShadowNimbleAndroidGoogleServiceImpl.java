/*
 * Records each state change as a call.
 */
package engine;

import com.ea.nimble.NimbleAndroidGoogleServiceImpl;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine side of NimbleAndroidGoogleServiceImpl's native method. */
@Implements(NimbleAndroidGoogleServiceImpl.class)
public class ShadowNimbleAndroidGoogleServiceImpl
{
    @Implementation
    protected void notifyStateChange()
    {
        Engine.heard("NimbleAndroidGoogleServiceImpl", "notifyStateChange");
    }
}
