/*
 * Controller input and message-box answers are only recorded in Engine, with nothing else done.
 */
package engine;

import com.ea.ironmonkey.GameActivity;
import com.ea.ironmonkey.GameController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Engine side of GameActivity's native methods: game controller input and message box answers. */
@Implements(GameActivity.class)
public class ShadowGameActivity extends ShadowActivity
{
    @Implementation
    protected void nativeOnControllerMotion(GameController controller, int dpadState)
    {
        Engine.heard("GameActivity", "nativeOnControllerMotion", controller, dpadState);
    }

    @Implementation
    protected void nativeOnControllerButton(int controllerIndex, int button, boolean down)
    {
        Engine.heard("GameActivity", "nativeOnControllerButton", controllerIndex, button, down);
    }

    @Implementation
    protected void handleMessage(int message)
    {
        Engine.heard("GameActivity", "handleMessage", message);
    }
}
