/*
 * Tests the text field that TextInputViewUiBridge creates: the engine drives it through
 * ITextInputView, and the view sits as the last child of the game surface's parent. Setters change
 * the real widget's text, layout, input type, filters, hint, size, visibility and focus. Text
 * changes, focus and edit-finish events go back to Engine, which records each call's arguments.
 * setUp resets Engine after the field is built so each test counts only its own calls.
 */
package com.ea.ironmonkey.textinputview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import com.ea.gp.rr4.MDLActivity;
import engine.Engine;
import java.nio.charset.StandardCharsets;
import launcher.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TextInputViewTest
{
    private ActivityController<MDLActivity> controller;
    private ITextInputView field;
    private TextInputView view;

    @Before
    public void setUp()
    {
        Launch.newProcess();
        controller = Launch.start(Launch.launchIntent());
        field = TextInputViewUiBridge.createInstance();
        ViewGroup parent = (ViewGroup) controller.get().getSurfaceView().getParent();
        // createInstance appends the view, so it is the parent's last child.
        view = (TextInputView) parent.getChildAt(parent.getChildCount() - 1);
        // Clears the calls made while launching and creating the field, so counts start at zero.
        Engine.reset();
    }

    private int count(String method)
    {
        return Engine.args(method).size();
    }

    @Test
    public void theEngineEditsAFieldOverTheSurface()
    {
        field.setTextS("héllo");
        assertEquals("héllo", view.getText().toString());
        // Setting text puts the cursor at the end: five characters, cursor 5.
        assertEquals(5, view.getSelectionEnd());
        // The engine receives the text as UTF-8 bytes; "héllo" is five characters but six bytes.
        assertArrayEquals("héllo".getBytes(StandardCharsets.UTF_8), (byte[]) Engine.args("OnTextChanged").get(0)[0]);

        // Arguments are x, y, width and height; x and y become the left and top margins, and
        // getBounds returns the same four values.
        field.setBounds(10, 20, 300, 40);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(300, params.width);
        assertArrayEquals(new int[] {10, 20, 300, 40}, field.getBounds());

        field.setStyle(ITextInputView.TextInputStyleNumeric);
        assertEquals(InputType.TYPE_CLASS_NUMBER, view.getInputType());
        // A max length installs a LengthFilter and turns suggestions off, so longer text set
        // afterwards is cut to "123" before the engine sees it.
        field.setMaxLength(3);
        assertEquals(3, ((InputFilter.LengthFilter) view.getFilters()[0]).getMax());
        assertTrue((view.getInputType() & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0);
        field.setTextS("123456");
        assertEquals("123", view.getText().toString());
        assertEquals(3, view.getSelectionEnd());
        assertArrayEquals("123".getBytes(StandardCharsets.UTF_8), (byte[]) Engine.args("OnTextChanged").get(1)[0]);
        // A negative max length removes the filter entirely.
        field.setMaxLength(-1);
        assertEquals(0, view.getFilters().length);
        field.setPrompt("Name");
        assertEquals("Name", view.getHint().toString());
        // With the pixel unit, getTextSize returns the value unscaled.
        field.setTextSize(24, ITextInputView.TextInputSizePixels);
        assertEquals(24f, view.getTextSize(), 0);
        field.setVisible(false);
        assertEquals(View.GONE, view.getVisibility());
        field.setVisible(true);
        // The password style replaces the numeric one instead of adding to it.
        field.setStyle(ITextInputView.TextInputStylePassword);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, view.getInputType());

        field.focus();
        assertTrue(field.hasFocus());
        // Focusing reports exactly one focus event to the engine.
        assertEquals(1, count("OnTextFocusEvent"));
        field.unfocus();
        assertFalse(field.hasFocus());
    }

    @Test
    public void typingAndFinishingReachTheEngine()
    {
        // Text typed into the widget itself also reaches the engine as UTF-8 bytes and can be read
        // back through the bridge.
        view.append("ü");
        assertArrayEquals("ü".getBytes(StandardCharsets.UTF_8), (byte[]) Engine.args("OnTextChanged").get(0)[0]);
        assertEquals("ü", field.getTextS());

        // An Enter press counts once across its down and up events.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, count("OnTextEditFinished"));
        // IME_ACTION_DONE finishes editing, while IME_ACTION_NEXT does not.
        view.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(2, count("OnTextEditFinished"));
        view.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals(2, count("OnTextEditFinished"));

        field.focus();
        // Pausing the activity while the field has focus finishes editing and drops focus.
        controller.pause();
        assertEquals(3, count("OnTextEditFinished"));
        assertFalse(view.hasFocus());
    }
}
