/*
 * Records field text changes, edit finish and focus events with Engine.
 */
package engine;

import com.ea.ironmonkey.textinputview.TextInputViewUiBridge;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine side of TextInputViewUiBridge's native methods. */
@Implements(TextInputViewUiBridge.class)
public class ShadowTextInputViewUiBridge
{
    @Implementation
    protected void OnTextChanged(byte[] fieldText)
    {
        Engine.heard("TextInputViewUiBridge", "OnTextChanged", (Object) fieldText);
    }

    @Implementation
    protected void OnTextEditFinished()
    {
        Engine.heard("TextInputViewUiBridge", "OnTextEditFinished");
    }

    @Implementation
    protected void OnTextFocusEvent()
    {
        Engine.heard("TextInputViewUiBridge", "OnTextFocusEvent");
    }
}
