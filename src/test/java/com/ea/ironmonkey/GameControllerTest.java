package com.ea.ironmonkey;

import static org.junit.Assert.assertEquals;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameControllerTest
{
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
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0);
    }

    @Test
    public void joystickEventsBecomeTheCurrentStateAndThenThePrevious()
    {
        GameController controller = new GameController(1);
        MotionEvent event = joystick(0.5f, 0.04f, -1, 1, 0.9f);
        controller.processEvent(event);
        assertEquals(GameController.BUTTON_DPAD_LEFT | GameController.BUTTON_DPAD_DOWN, controller.getDpadState(event));
        assertEquals(0.5f, controller.getCurrentState().axisX, 0);
        assertEquals(0f, controller.getCurrentState().axisY, 0);
        assertEquals(0.9f, controller.getCurrentState().axisRTrigger, 0);
        assertEquals(0f, controller.getPreviousState().axisX, 0);

        controller.updateState();
        MotionEvent next = joystick(-0.3f, 0, 0.2f, -0.7f, 0);
        controller.processEvent(next);
        assertEquals(GameController.BUTTON_DPAD_UP, controller.getDpadState(next));
        assertEquals(0.5f, controller.getPreviousState().axisX, 0);
        assertEquals(-0.3f, controller.getCurrentState().axisX, 0);
        assertEquals(GameController.BUTTON_DPAD_LEFT | GameController.BUTTON_DPAD_DOWN, controller.getPreviousDpadState());
    }

    @Test
    public void deadZoneAndKeyCodes()
    {
        GameController controller = new GameController(0);
        assertEquals(0f, controller.filterDeadZone(0.05f), 0);
        assertEquals(0f, controller.filterDeadZone(-0.05f), 0);
        assertEquals(0.06f, controller.filterDeadZone(0.06f), 0);
        assertEquals(GameController.BUTTON_A, controller.getKeyCode(KeyEvent.KEYCODE_BUTTON_A));
        assertEquals(GameController.BUTTON_BACK, controller.getKeyCode(KeyEvent.KEYCODE_BUTTON_SELECT));
        assertEquals(GameController.BUTTON_RIGHT_THUMB, controller.getKeyCode(KeyEvent.KEYCODE_BUTTON_THUMBR));
        assertEquals(GameController.BUTTON_LEFT_SHOULDER, controller.getKeyCode(KeyEvent.KEYCODE_BUTTON_L1));
        assertEquals(0, controller.getKeyCode(KeyEvent.KEYCODE_A));
    }
}
