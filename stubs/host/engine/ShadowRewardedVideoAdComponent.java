/*
 * Records each rewarded ad event, with reward amount and type or error code, as a call Engine
 * heard.
 */
package engine;

import com.ea.firemonkeys.admob.RewardedVideoAdComponent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine side of RewardedVideoAdComponent's native methods. */
@Implements(RewardedVideoAdComponent.class)
public class ShadowRewardedVideoAdComponent
{
    private static final String TYPE = "RewardedVideoAdComponent";

    @Implementation
    protected void nativeOnLoaded()
    {
        Engine.heard(TYPE, "nativeOnLoaded");
    }

    @Implementation
    protected void nativeOnClosed()
    {
        Engine.heard(TYPE, "nativeOnClosed");
    }

    @Implementation
    protected void nativeOnCompleted()
    {
        Engine.heard(TYPE, "nativeOnCompleted");
    }

    @Implementation
    protected void nativeOnStarted()
    {
        Engine.heard(TYPE, "nativeOnStarted");
    }

    @Implementation
    protected void nativeOnRewarded(int amount, String type)
    {
        Engine.heard(TYPE, "nativeOnRewarded", amount, type);
    }

    @Implementation
    protected void nativeOnLeftApplication()
    {
        Engine.heard(TYPE, "nativeOnLeftApplication");
    }

    @Implementation
    protected void nativeOnOpened()
    {
        Engine.heard(TYPE, "nativeOnOpened");
    }

    @Implementation
    protected void nativeOnFailedToLoad(int errorCode)
    {
        Engine.heard(TYPE, "nativeOnFailedToLoad", errorCode);
    }
}
