/*
 * A surface view that offers hover and key events to an accessibility helper first, falling back
 * to normal view handling only when the helper does not consume them. It also forwards focus
 * changes to that helper. When an input method connects, it returns a KeyboardInputConnection set
 * up as a TYPE_NULL input with a Done action.
 */
package com.ea.ironmonkey;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.core.view.ViewCompat;

public class IsisSurfaceView extends SurfaceView
{
	private static final String TAG = "osiris-android";
	
	private AccessibilityWrapper m_AccessibilityWrapper;
	
	public IsisSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		m_AccessibilityWrapper = new AccessibilityWrapper(this);
		 
		// Installs the wrapper as the view's accessibility delegate, so it also answers
		// accessibility queries for this view.
		ViewCompat.setAccessibilityDelegate(this,  m_AccessibilityWrapper);
	}
	
	
	@Override public boolean dispatchHoverEvent(MotionEvent aEvent)
	{
		boolean handledByAccessibility = m_AccessibilityWrapper.dispatchHoverEvent(aEvent);
		
		if (handledByAccessibility == false)
		{
			// result of accessibility has not handled the event
			return super.dispatchHoverEvent(aEvent);
		}
		
		return true;
	}
	
	@Override public boolean dispatchKeyEvent(KeyEvent aEvent) 
	{
		boolean handledByAccessibility = m_AccessibilityWrapper.dispatchKeyEvent(aEvent);
		
		if (handledByAccessibility == false)
		{
			// result of accessibility has not handled the event
			return super.dispatchKeyEvent(aEvent);
		}
		
		return true;
	}

	
	@Override public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
		Log.v("osiris-android", "IsisSurfaceView::onCreateInputConnection");

		// TYPE_NULL marks the field as having no editable text, which leads input methods to send
		// plain key events that KeyboardInputConnection forwards.
		outAttrs.inputType = InputType.TYPE_NULL;
		outAttrs.actionLabel = null;
		outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
		return new KeyboardInputConnection(this);
	}
	
	@Override
	public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
	{
		// The view's own focus state is updated before the helper is told of the change.
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		m_AccessibilityWrapper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
}
