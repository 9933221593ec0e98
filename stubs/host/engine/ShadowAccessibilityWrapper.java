package engine;

import com.ea.ironmonkey.AccessibilityWrapper;
import com.ea.ironmonkey.OsirisAccessibilityInfo;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine side of AccessibilityWrapper's native methods. */
@Implements(AccessibilityWrapper.class)
public class ShadowAccessibilityWrapper
{
    @Implementation
    protected void OnCreateAccessibilityWrapper()
    {
        Engine.heard("AccessibilityWrapper", "OnCreateAccessibilityWrapper");
    }

    @Implementation
    protected int GetRendererFrameID()
    {
        Engine.heard("AccessibilityWrapper", "GetRendererFrameID");
        return Engine.nextFrame();
    }

    @Implementation
    protected OsirisAccessibilityInfo GetAccessibilityElementAt(int x, int y)
    {
        Engine.heard("AccessibilityWrapper", "GetAccessibilityElementAt", x, y);
        return (OsirisAccessibilityInfo) Engine.accessibilityElements.get(x + "," + y);
    }
}
