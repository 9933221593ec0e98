package com.ea.ironmonkey;

import android.app.Activity;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

// This class is for receiving input events and character input from the soft keyboard.
public class KeyboardInputConnection extends BaseInputConnection
{
	private static final String TAG = "osiris-android-textinput";
	
	private View m_View = null;
	
	
	// Placeholder character kept in the editable so that it is never empty.
	private static CharSequence ONE_UNPROCESSED_CHARACTER = "/";
	public Editable myEditable = null;
	
	
	// Editable that replaces its whole content on every edit and falls back to the placeholder on deletion.
	public class EditableAccomodatingLatinIMETypeNullIssues extends SpannableStringBuilder
	{
		public EditableAccomodatingLatinIMETypeNullIssues (CharSequence initialValue)
		{
			super(initialValue);
		}
		
		public SpannableStringBuilder replace(int st, int en, CharSequence source, int start, int end)
		{
			if ((end > start))
			{
				// Clear the current content.
		        super.replace(0, this.length(), "", 0, 0);
				
				//Then append.
		        return super.replace(0, 0, source, start, end);
			}
			else if (en > st)
		    {
		        super.replace(0, this.length(), "", 0, 0);
		        return super.replace(0, 0, ONE_UNPROCESSED_CHARACTER, 0, ONE_UNPROCESSED_CHARACTER.length());
		    }
			else
			{
				return super.replace(st, en, source, start, end);	
			}
		}
		
	}
	
    public KeyboardInputConnection(View targetView)
    {
        super(targetView, true);
        
        m_View = targetView;
        
    }
    
    // Sends text input to native code; "\b" is sent for backspace.
    native public void nativeOnTextInput(String str);

	// Tells native code that text input was dismissed.
	native public void nativeOnTextDismiss();
    
	
	// Any editor action dismisses text input.
	@Override
	public boolean performEditorAction(int actionCode)
	{
		Log.v(TAG, "performEditorAction(" + actionCode + ")");

		nativeOnTextDismiss();

	    return true;
	}
	
	// Text committed by the IME is forwarded to native code.
	@Override
	public boolean commitText(CharSequence text, int newCursorPosition)
	{
		Log.v(TAG, "commitText(" + text.toString() + ")");
		nativeOnTextInput(text.toString());
		return super.commitText(text, newCursorPosition);
	}
	
    /*
     * A single-character backspace from the IME is forwarded to native code
     * and also sent as a delete key event.
     * */
    @Override
	public boolean deleteSurroundingText (int beforeLength, int afterLength)
    {
        Log.v(TAG, "deleteSurroundingText(" + beforeLength + ", " + afterLength + ")");

        if (beforeLength == 1 && afterLength == 0)
        {
        nativeOnTextInput("\b");
        return (super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)));
        }

    	return super.deleteSurroundingText(beforeLength, afterLength);
    }

    
    /*
     * Keeps the placeholder character in the editable so that backspace presses
     * always have something to delete.
     * */
    public Editable getEditable()
    {

        if (myEditable == null)
        {
        	
            myEditable = new EditableAccomodatingLatinIMETypeNullIssues(KeyboardInputConnection.ONE_UNPROCESSED_CHARACTER);
            Selection.setSelection(myEditable, 1);
        }
        else if (myEditable.length() == 0)
        {
            // Push another character into the editable to give a target for backspace deletions.
            myEditable.append(KeyboardInputConnection.ONE_UNPROCESSED_CHARACTER);
            Selection.setSelection(myEditable, 1);
        }
        
        
        return myEditable;
    }


	@Override
	public boolean sendKeyEvent(KeyEvent event)
	{
 		
		int keyCode = event.getKeyCode();

		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (m_View != null && m_View.getContext() != null && m_View.getContext() instanceof Activity)
		 	{
				((Activity)m_View.getContext()).onKeyDown(keyCode, event);
		 	}
		}
		else if (event.getAction() == KeyEvent.ACTION_UP)
		{
			if (keyCode == KeyEvent.KEYCODE_DEL)
			{
				// A "\b" character is delete on our end
				nativeOnTextInput("\b");
				
				return true;
			}
			else
			{
				// Forward the typed character, if any, to native code.
				char unicodeChar = (char)event.getUnicodeChar();
				
				if (unicodeChar != 0)
				{
					nativeOnTextInput(unicodeChar + "");
				}
	
				
				if (m_View != null && m_View.getContext() != null && m_View.getContext() instanceof Activity)
				{
					((Activity)m_View.getContext()).onKeyUp(keyCode, event);
				}
			}	
		}
		
		return true;
	}
}
