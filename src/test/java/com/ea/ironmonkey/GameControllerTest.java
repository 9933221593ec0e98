/*
 * Tests GameController on its own and through the launched game activity, using synthetic joystick
 * motion events and gamepad key events. The direct tests check current and previous state, d-pad
 * bits, the dead zone and key-code mapping. The activity test reads the controller object and
 * arguments that the engine stub recorded for motion and button calls, and checks that a second
 * device gets its own controller index.
 */
package com.ea.ironmonkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import engine.Engine;
import java.util.List;
import launcher.Launch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameControllerTest
{
    /**
     * Builds a one-pointer ACTION_MOVE event with source SOURCE_JOYSTICK and five axes set,
     * leaving other axes at zero; hatX and hatY carry the d-pad.
     */
    private static MotionEvent joystick(float x, float y, float hatX, float hatY, float rightTrigger)
    {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, x);
        coords.setAxisValue(MotionEvent.AXIS_Y, y);
        coords.setAxisValue(MotionEvent.AXIS_HAT_X, hatX);
        coords.setAxisValue(MotionEvent.AXIS_HAT_Y, hatY);
        coords.setAxisValue(MotionEvent.AXIS_RTRIGGER, rightTrigger);
        // Device id is 0, the same id the gamepad key events below use to reach the first
        // controller.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0);
    }

    @Test
    public void joystickEventsBecomeTheCurrentStateAndThenThePrevious()
    {
        GameController controller = new GameController(1);
        MotionEvent event = joystick(0.5f, 0.04f, -1, 1, 0.9f);
        controller.processEvent(event);
        // Hat -1 on X and 1 on Y map to left and down; axisY of 0.04 is read back as 0, inside the
        // dead zone.
        assertEquals(GameController.BUTTON_DPAD_LEFT | GameController.BUTTON_DPAD_DOWN, controller.getDpadState(event));
        assertEquals(0.5f, controller.getCurrentState().axisX, 0);
        assertEquals(0f, controller.getCurrentState().axisY, 0);
        assertEquals(0.9f, controller.getCurrentState().axisRTrigger, 0);
        // Before updateState the previous state is still all zero.
        assertEquals(0f, controller.getPreviousState().axisX, 0);

        // After updateState the previous state holds the first event's values, as the asserts
        // below check.
        controller.updateState();
        MotionEvent next = joystick(-0.3f, 0, 0.2f, -0.7f, 0);
        controller.processEvent(next);
        // Hat 0.2 on X gives no left or right while -0.7 on Y gives up, so the d-pad threshold
        // lies between those magnitudes.
        assertEquals(GameController.BUTTON_DPAD_UP, controller.getDpadState(next));
        assertEquals(0.5f, controller.getPreviousState().axisX, 0);
        assertEquals(-0.3f, controller.getCurrentState().axisX, 0);
        assertEquals(GameController.BUTTON_DPAD_LEFT | GameController.BUTTON_DPAD_DOWN, controller.getPreviousDpadState());
    }

    /**
     * Key event with source SOURCE_GAMEPAD and a chosen device id, so one test can pose as two
     * devices.
     */
    private static KeyEvent gamepad(int action, int keyCode, int deviceId)
    {
        return new KeyEvent(0, 0, action, keyCode, 0, 0, deviceId, 0, 0, InputDevice.SOURCE_GAMEPAD);
    }

    @Test
    public void aGamepadThroughTheGameReachesTheEngine()
    {
        Launch.newProcess();
        GameActivity game = Launch.start(Launch.launchIntent()).get();
        // Hat 1 and -1 give right and up; the call returns true when the event is handled.
        assertTrue(game.dispatchGenericMotionEvent(joystick(0.62f, -0.8f, 1, -1, 0.75f)));
        // First recorded motion call: argument 0 is the controller, argument 1 the d-pad bits.
        Object[] motion = Engine.args("nativeOnControllerMotion").get(0);
        GameController controller = (GameController) motion[0];
        assertEquals(0, controller.getControllerIndex());
        assertEquals(GameController.BUTTON_DPAD_RIGHT | GameController.BUTTON_DPAD_UP, motion[1]);
        assertEquals(0.62f, controller.getCurrentState().axisX, 0);
        assertEquals(-0.8f, controller.getCurrentState().axisY, 0);
        assertEquals(0.75f, controller.getCurrentState().axisRTrigger, 0);

        // A second device is controller 1; the first keeps its controller and index 0.
        assertTrue(game.dispatchKeyEvent(gamepad(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_Y, 7)));
        // Device 0 already owns controller 0 from the motion event, so this release is reported
        // with index 0.
        assertTrue(game.dispatchKeyEvent(gamepad(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_Y, 0)));
        // A non-gamepad key code is not handled and is not recorded, which keeps the button count
        // below at 2.
        assertFalse(game.dispatchKeyEvent(gamepad(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0)));
        List<Object[]> buttons = Engine.args("nativeOnControllerButton");
        assertEquals(2, buttons.size());
        // Button calls record controller index, button constant and pressed flag.
        assertEquals(List.of(1, GameController.BUTTON_Y, true), List.of(buttons.get(0)));
        assertEquals(List.of(0, GameController.BUTTON_Y, false), List.of(buttons.get(1)));
        game.dispatchGenericMotionEvent(joystick(0, 0, 0, 0, 0));
        // A later motion event from device 0 reuses the same controller object.
        assertSame(controller, Engine.args("nativeOnControllerMotion").get(1)[0]);
    }

    @Test
    public void deadZoneAndKeyCodes()
    {
        GameController controller = new GameController(0);
        // Values of magnitude 0.05 are zeroed and 0.06 passes unchanged, so the dead-zone edge
        // lies between them.
        assertEquals(0f, controller.filterDeadZone(0.05f), 0);
        assertEquals(0f, controller.filterDeadZone(-0.05f), 0);
        assertEquals(0.06f, controller.filterDeadZone(0.06f), 0);
        assertEquals(GameController.BUTTON_A, controller.getKeyCode(KeyEvent.KEYCODE_BUTTON_A));
        // SELECT maps to BACK; a key code with no mapping gives 0.
        assertEquals(GameController.BUTTON_BACK, controller.getKeyCode(KeyEvent.KEYCODE_BUTTON_SELECT));
        assertEquals(GameController.BUTTON_RIGHT_THUMB, controller.getKeyCode(KeyEvent.KEYCODE_BUTTON_THUMBR));
        assertEquals(GameController.BUTTON_LEFT_SHOULDER, controller.getKeyCode(KeyEvent.KEYCODE_BUTTON_L1));
        assertEquals(0, controller.getKeyCode(KeyEvent.KEYCODE_A));
    }
}
