/*
 * Records each deep link and its deferred flag.
 */
package engine;

import com.ea.firemonkeys.singular.SingularWrapper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine side of SingularWrapper's native method. */
@Implements(SingularWrapper.class)
public class ShadowSingularWrapper
{
    @Implementation
    protected static void HandleSingularDeepLink(String passthrough, String url, boolean isDeferred)
    {
        Engine.heard("SingularWrapper", "HandleSingularDeepLink", passthrough, url, isDeferred);
    }
}
