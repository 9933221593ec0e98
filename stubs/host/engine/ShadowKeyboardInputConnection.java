/*
 * Records text input and dismissal as calls Engine heard.
 */
package engine;

import com.ea.ironmonkey.KeyboardInputConnection;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine side of KeyboardInputConnection's native methods. */
@Implements(KeyboardInputConnection.class)
public class ShadowKeyboardInputConnection
{
    @Implementation
    protected void nativeOnTextInput(String str)
    {
        Engine.heard("KeyboardInputConnection", "nativeOnTextInput", str);
    }

    @Implementation
    protected void nativeOnTextDismiss()
    {
        Engine.heard("KeyboardInputConnection", "nativeOnTextDismiss");
    }
}
