/*
 * Native methods only log to Engine: frame IDs count up from 1, and element lookups read
 * Engine.accessibilityElements.
 */
package engine;

import com.ea.ironmonkey.AccessibilityWrapper;
import com.ea.ironmonkey.OsirisAccessibilityInfo;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Engine side of AccessibilityWrapper's native methods. */
@Implements(AccessibilityWrapper.class)
public class ShadowAccessibilityWrapper
{
    /** The wrapper the engine was last handed, as it keeps it to call back. */
    public static AccessibilityWrapper created;

    @RealObject
    private AccessibilityWrapper self;

    @Implementation
    protected void OnCreateAccessibilityWrapper()
    {
        created = self;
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
