/*
 * Turns Android gamepad input for one controller index into bitmask button codes and
 * dead-zone-filtered axis values. processEvent and getDpadState write the current state from
 * MotionEvents, and updateState copies current into previous. Callers compare the two states to
 * detect what changed since the last frame, so updateState belongs once per frame after the values
 * are read. getKeyCode maps key codes to BUTTON_* bits and returns 0 for keys it does not handle.
 */
package com.ea.ironmonkey;

import android.view.KeyEvent;
import android.view.MotionEvent;

public class GameController {
	
	/**
	 * Single-bit flags in bits 0 to 5, so several axes can be OR-ed into one mask.
	 */
	public static final int AXIS_X = 1 << 0;
	public static final int AXIS_Y = 1 << 1;
	public static final int AXIS_Z = 1 << 2;
	public static final int AXIS_RZ = 1 << 3;
	public static final int AXIS_LTRIGGER = 1 << 4;
	public static final int AXIS_RTRIGGER = 1 << 5;
	
	/*	Note:
	 * 	BUTTON_DPAD is defined by the raw MotionEvent.AXIS_HAT_X/Y (15,16)
	 */
	public static final int BUTTON_DPAD_UP = 1 << 0;
	public static final int BUTTON_DPAD_DOWN = 1 << 1;
	public static final int BUTTON_DPAD_LEFT = 1 << 2;
	public static final int BUTTON_DPAD_RIGHT = 1 << 3;
	public static final int BUTTON_START = 1 << 4;
	public static final int BUTTON_BACK = 1 << 5;
	public static final int BUTTON_LEFT_THUMB = 1 << 6;
	public static final int BUTTON_RIGHT_THUMB = 1 << 7;
	public static final int BUTTON_LEFT_SHOULDER = 1 << 8;
	public static final int BUTTON_RIGHT_SHOULDER = 1 << 9;
	// Buttons 10 and 11 are left empty
	public static final int BUTTON_A = 1 << 12;
	public static final int BUTTON_B = 1 << 13;
	public static final int BUTTON_X = 1 << 14;
	public static final int BUTTON_Y = 1 << 15;
	
	/**
	 * The test in filterDeadZone is strictly greater, so 0.05 becomes 0 and 0.06 passes unchanged.
	 */
	public static final float DEAD_ZONE = 0.05f;
	private static final String TAG = "osiris-android";
	
	/**
	 * The getters return these mutable objects themselves, not copies, so a caller's reference
	 * reflects later updates.
	 */
	public class State {
		public float axisX;
		public float axisY;
		public float axisZ;
		public float axisRZ;
		public float axisLTrigger;
		public float axisRTrigger;
	}
	
	private int m_CurrentDpadState = 0;
	private int m_PreviousDpadState = 0;
	private int m_ControllerIndex;
	private State m_CurrentState;
	private State m_PreviousState;
	
	private static final int BIT(int bit) {
		return (1 << bit);
	}
	
	public GameController(int controllerIndex) {
		m_ControllerIndex = controllerIndex;
		m_CurrentState = new State();
		m_PreviousState = new State();
    }
	
	// Zero out values that lie within the DEAD_ZONE
    public float filterDeadZone(float axisValue) {
    	return Math.abs(axisValue) > DEAD_ZONE ? axisValue : 0;
    }
    
    public int getControllerIndex() {
    	return m_ControllerIndex;
    }
    
    public State getCurrentState() {
    	return m_CurrentState;
    }
    
    // The DPAD starts at bit 0
    public int getDpadState(MotionEvent event) {
    	// Hat axes are compared against ±0.5, and each axis sets at most one direction. For
    	// example, x = -1 and y = 0.7 give LEFT | DOWN = 4 | 2 = 6. The result is also stored as
    	// the current D-pad state that updateState snapshots.
    	float xState = event.getAxisValue(MotionEvent.AXIS_HAT_X);
		float yState = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
		int dpadState = 0;
		dpadState |= xState < -0.5f ? BUTTON_DPAD_LEFT : xState > 0.5f ? BUTTON_DPAD_RIGHT : 0;
        dpadState |= yState < -0.5f ? BUTTON_DPAD_UP : yState > 0.5f ? BUTTON_DPAD_DOWN : 0;
        m_CurrentDpadState = dpadState;
        return dpadState;
    }
    
    public int getKeyCode(int keyCode) {
    	// D-pad key codes are not mapped here and fall through to 0.
    	switch (keyCode) {
	        case KeyEvent.KEYCODE_BUTTON_A:
	        	return BUTTON_A;
	    	case KeyEvent.KEYCODE_BUTTON_B:
	        	return BUTTON_B;
	    	case KeyEvent.KEYCODE_BUTTON_X:
	        	return BUTTON_X;
	    	case KeyEvent.KEYCODE_BUTTON_Y:
	        	return BUTTON_Y;
	    	case KeyEvent.KEYCODE_BUTTON_START:
	        	return BUTTON_START;
	    	case KeyEvent.KEYCODE_BUTTON_SELECT:
	        	return BUTTON_BACK;
	    	case KeyEvent.KEYCODE_BUTTON_L1:
	        	return BUTTON_LEFT_SHOULDER;
	    	case KeyEvent.KEYCODE_BUTTON_R1:
	        	return BUTTON_RIGHT_SHOULDER;
	    	case KeyEvent.KEYCODE_BUTTON_THUMBL:
	        	return BUTTON_LEFT_THUMB;
	    	case KeyEvent.KEYCODE_BUTTON_THUMBR:
	        	return BUTTON_RIGHT_THUMB;
    	}
    	return 0;
    }
    
    public int getPreviousDpadState() {
    	return m_PreviousDpadState;
    }
    
    public State getPreviousState() {
    	return m_PreviousState;
    }
    
    // Process a joystick movement. Request access to data via getCurrentState()
    public void processEvent(MotionEvent event) {
    	// Each axis is read and filtered on its own; an axis the device does not report reads 0.
    	m_CurrentState.axisX = filterDeadZone(event.getAxisValue(MotionEvent.AXIS_X));
    	m_CurrentState.axisY = filterDeadZone(event.getAxisValue(MotionEvent.AXIS_Y));

    	m_CurrentState.axisZ = filterDeadZone(event.getAxisValue(MotionEvent.AXIS_Z));

		m_CurrentState.axisRZ = filterDeadZone(event.getAxisValue(MotionEvent.AXIS_RZ));

		m_CurrentState.axisLTrigger = filterDeadZone(event.getAxisValue(MotionEvent.AXIS_LTRIGGER));
		m_CurrentState.axisRTrigger = filterDeadZone(event.getAxisValue(MotionEvent.AXIS_RTRIGGER));
    }
    
    // This set the previous state to the current state, so we know what changed from last frame
    public void updateState() {
    	// Copies fields instead of swapping objects, because callers may hold the State
    	// references.
    	m_PreviousState.axisX = m_CurrentState.axisX;
    	m_PreviousState.axisY = m_CurrentState.axisY;
    	
		m_PreviousState.axisZ = m_CurrentState.axisZ;
    	m_PreviousState.axisRZ = m_CurrentState.axisRZ;
    	m_PreviousState.axisLTrigger = m_CurrentState.axisLTrigger;
    	m_PreviousState.axisRTrigger = m_CurrentState.axisRTrigger;
    	
    	m_PreviousDpadState = m_CurrentDpadState;
    }
}
