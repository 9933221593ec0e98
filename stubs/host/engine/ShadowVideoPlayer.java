/*
 * Records video errors, completion and loading as Engine calls.
 */
package engine;

import com.ea.ironmonkey.VideoPlayer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine side of VideoPlayer's native methods. */
@Implements(VideoPlayer.class)
public class ShadowVideoPlayer
{
    @Implementation
    protected void onError()
    {
        Engine.heard("VideoPlayer", "onError");
    }

    @Implementation
    protected void onFinished()
    {
        Engine.heard("VideoPlayer", "onFinished");
    }

    @Implementation
    protected void onLoaded()
    {
        Engine.heard("VideoPlayer", "onLoaded");
    }
}
