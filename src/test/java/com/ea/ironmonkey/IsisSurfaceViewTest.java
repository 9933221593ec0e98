/*
 * Launches the game activity and drives its surface view as an input method and an accessibility
 * service would, then checks what reaches the engine stub. Text, deletions and key events sent
 * through the view's input connection are read back as nativeOnTextInput calls, and the editor
 * action as nativeOnTextDismiss. The accessibility test creates nodes through the wrapper the
 * shadow captured. It then queries them through the view's node provider and exercises hover,
 * focus, click and removal. setUp gives every test a new process and a freshly launched activity.
 */
package com.ea.ironmonkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import engine.Engine;
import engine.ShadowAccessibilityWrapper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import launcher.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAccessibilityManager;

@RunWith(RobolectricTestRunner.class)
public class IsisSurfaceViewTest
{
    private SurfaceView surface;

    @Before
    public void setUp()
    {
        Launch.newProcess();
        surface = Launch.start(Launch.launchIntent()).get().getSurfaceView();
    }

    /**
     * First argument of each recorded nativeOnTextInput call, in order.
     */
    private List<String> typed()
    {
        List<String> typed = new ArrayList<String>();
        for (Object[] args : Engine.args("nativeOnTextInput"))
            typed.add((String) args[0]);
        return typed;
    }

    @Test
    public void keyboardInputReachesTheEngine()
    {
        EditorInfo info = new EditorInfo();
        InputConnection connection = surface.onCreateInputConnection(info);
        // The connection reports no input type and a Done action to the input method.
        assertEquals(InputType.TYPE_NULL, info.inputType);
        assertEquals(EditorInfo.IME_ACTION_DONE, info.imeOptions);

        connection.commitText("go", 1);
        // Deleting one character before the cursor reaches the engine as a backspace, "\b".
        connection.deleteSurroundingText(1, 0);
        connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // A released A key arrives as "a" and a released DEL key as "\b".
        connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals(Arrays.asList("go", "\b", "a", "\b"), typed());

        // The Done action produces exactly one dismiss call.
        connection.performEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(1, Engine.args("nativeOnTextDismiss").size());
    }

    @Test
    public void engineNodesFormTheVirtualViewTree()
    {
        ShadowAccessibilityManager accessibility = shadowOf((AccessibilityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.ACCESSIBILITY_SERVICE));
        // Accessibility and touch exploration are switched on before nodes are created and events
        // are sent.
        accessibility.setEnabled(true);
        accessibility.setTouchExplorationEnabled(true);
        // The wrapper instance the shadow recorded when the app created it.
        AccessibilityWrapper wrapper = ShadowAccessibilityWrapper.created;
        OsirisAccessibilityInfo start = wrapper.CreateAccessibilityInfo();
        OsirisAccessibilityInfo quit = wrapper.CreateAccessibilityInfo();
        wrapper.UpdateContentDesc(start, "Start race");
        // The frame is x, y, width, height: 10, 20, 100, 50 gives the bounds 10, 20, 110, 70
        // asserted below.
        wrapper.UpdateFrame(start, 10, 20, 100, 50);

        AccessibilityNodeProvider provider = surface.getAccessibilityNodeProvider();
        AccessibilityNodeInfo host = provider.createAccessibilityNodeInfo(AccessibilityNodeProvider.HOST_VIEW_ID);
        // The host view lists both created nodes as children.
        assertEquals(2, host.getChildCount());
        AccessibilityNodeInfo node = provider.createAccessibilityNodeInfo(start.GetNodeID());
        assertEquals("Start race", node.getContentDescription().toString());
        Rect bounds = new Rect();
        node.getBoundsInParent(bounds);
        assertEquals(new Rect(10, 20, 110, 70), bounds);
        // A node with no description, and an id nothing created such as 9999, both read "Default
        // label".
        assertEquals("Default label", provider.createAccessibilityNodeInfo(quit.GetNodeID()).getText().toString());
        AccessibilityNodeInfo unknown = provider.createAccessibilityNodeInfo(9999);
        assertEquals("Default label", unknown.getText().toString());

        // Registers start in the engine stub's map under "15,25", the hover point below; the
        // asserts check the lookup got 15 and 25 and that start became the last hovered child.
        Engine.accessibilityElements.put("15,25", start);
        long now = SystemClock.uptimeMillis();
        ((IsisSurfaceView) surface).dispatchHoverEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 15, 25, 0));
        assertEquals(Arrays.asList(15, 25), Arrays.asList(Engine.args("GetAccessibilityElementAt").get(0)));
        assertSame(start, wrapper.m_LastHoveredChild);

        // Focus is given first, so that removing the node later produces a focus-cleared event.
        provider.performAction(start.GetNodeID(), AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        assertTrue(provider.performAction(start.GetNodeID(), AccessibilityNodeInfo.ACTION_CLICK, null));
        wrapper.RemoveAccessiblityInfoObj(start);
        // Runs pending main-looper work so the events are sent before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> types = new ArrayList<Integer>();
        for (AccessibilityEvent event : accessibility.getSentAccessibilityEvents())
            types.add(event.getEventType());
        assertTrue(types.toString(), types.contains(AccessibilityEvent.TYPE_VIEW_CLICKED));
        assertTrue(types.toString(), types.contains(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED));
        // After removal the host has one child and the hovered child is cleared.
        assertEquals(1, provider.createAccessibilityNodeInfo(AccessibilityNodeProvider.HOST_VIEW_ID).getChildCount());
        assertEquals(null, wrapper.m_LastHoveredChild);
    }
}
