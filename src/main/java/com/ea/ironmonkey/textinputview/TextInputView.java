package com.ea.ironmonkey.textinputview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ea.ironmonkey.GameActivity;

/**
 * EditText native text input field
 */
public class TextInputView
    extends EditText
    implements ITextInputView,
               Application.ActivityLifecycleCallbacks {

    // Constants
    private static final String TAG = "osiris-android-textinput";

    // Events
    private final ITextInputViewEvents textViewEvents;

    // Android reference
    private final GameActivity gameActivity;

    /** When set, 'setBounds()' hides the view if its top lies below the threshold fraction of the parent's height. */
    public static boolean hideUnderSoftKeyboard = false;
    /**
     * Example: with a parent 1000 px tall and the default 0.75, any view whose top is below 750 px
     * is hidden. This only takes effect while hideUnderSoftKeyboard is true.
     */
    public static float hideUnderSoftKeyboardThreshold = 0.75f;

    /**
     * Constructor
     *
     * @param gameActivity owning activity
     * @param textViewEvents receiver of the text events
     */
    public TextInputView(final GameActivity gameActivity, final ITextInputViewEvents textViewEvents) {
        super(gameActivity);

        this.gameActivity = gameActivity;
        this.textViewEvents = textViewEvents;

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // With no background and zero padding, the text fills exactly the rectangle given to
        // setBounds.
        this.setBackgroundDrawable(null);
        this.setPadding(0,0,0,0);
        // Stops the keyboard from replacing the game with its full-screen edit box, so typing
        // stays in this overlay.
        this.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Single line makes Enter produce an editor action or key event instead of a newline; both
        // are handled below as "finish editing".
        this.setSingleLine();

        // Add item change listener for text changes
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // This fires for every change, including setText from setTextS, not only for user
                // typing.
                textViewEvents.OnTextChanged(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Menu option / keyboard handler
        this.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, final int actionId, KeyEvent event) {
                switch (actionId) {
                    // Only Done ends editing. Other actions return false so the default handling
                    // still runs.
                    case EditorInfo.IME_ACTION_DONE:
                        unfocus();
                        textViewEvents.OnTextEditFinished();
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });

        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Check for return key
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Enter is consumed on both down and up, but only the down event finishes
                    // editing, so OnTextEditFinished fires once per press.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        unfocus();
                        textViewEvents.OnTextEditFinished();
                    }
                    return true;
                }

                // Let the back key through
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return false;

                // Eat the tab key
                if (keyCode == KeyEvent.KEYCODE_TAB)
                    return true;

                return false;
            }
        });
    }

    public void addViewToParent(ViewGroup parent) {
        parent.addView(this);
    }

    /**
     * Enable auto capitalization
     *
     * @param enabled auto capitalization enabled flag
     */
    public void enableAutoCapitalization(boolean enabled) {
        // Read-modify-write keeps the class and the other flags already in the input type.
        int inputType = this.getInputType();
        if (enabled)
            inputType |= InputType.TYPE_TEXT_FLAG_CAP_WORDS;
        else
            inputType &= ~InputType.TYPE_TEXT_FLAG_CAP_WORDS;
        this.setInputType(inputType);
    }

    /**
     * Enable auto correction
     *
     * @param enabled auto correction enabled flag
     */
    public void enableAutoCorrect(boolean enabled) {
        int inputType = this.getInputType();
        if (enabled)
            inputType |= InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
        else
            inputType &= ~InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
        this.setInputType(inputType);
    }

    /**
     * Set the editing focus
     */
    public void focus() {

        // Get the new status of the focus event
        if (this.hasFocus() == false) {
            // Runs only when the view is not already focused, so repeated calls, such as one per
            // touch, neither re-show the keyboard nor re-send OnTextFocusEvent.
            boolean didReceiveFocus = this.requestFocus();

            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean didShowSoftInput = imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);

            Log.v(TAG, "focus, didShowSoftInput:'" + Boolean.toString(didShowSoftInput) + "' didReceiveFocus: '" + Boolean.toString(didReceiveFocus) + "'");

            // If the soft input was shown, inform the engine
            if (didShowSoftInput) {
                // Sent only when the keyboard actually appeared; gaining focus alone does not
                // notify.
                textViewEvents.OnTextFocusEvent();
            }
        }
    }

    /**
     * Get the field's text bounds
     *
     * @return text bounds [x, y, width, height]
     */
    @Override
    public int[] getBounds() {
        // Returns the field's own array, so callers see later updates and must not modify it.
        return bounds;
    }

    /**
     * Get the field's text
     *
     * @return field's text
     */
    @Override
    public String getTextS() {
        return this.getText().toString();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {

        // If the current activity is paused, we'll need to remove the focus
        if (activity == gameActivity) {
            this.unfocus();
            textViewEvents.OnTextEditFinished();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so the application holds this view only
        // while it is in a window.
        if (gameActivity != null)
            gameActivity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (gameActivity != null)
            gameActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    /**
     * Key pre-IME; unfocuses right away when the back key arrives
     *
     * @param keyCode key code
     * @param keyEvent key event
     * @return true of the event was handled
     */
    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent keyEvent) {
        // Seen before the keyboard consumes Back to close itself. Returning true keeps Back from
        // reaching the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            unfocus();
            textViewEvents.OnTextEditFinished();
            return true;
        }
        return false;
    }

    /**
     * Handle a motion event by taking the editing focus first.
     *
     * @param event motion event
     * @return true if the event was handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Focus is taken before normal touch handling so a tap brings up the keyboard. It does
        // nothing if the view is already focused.
        focus();
        return super.onTouchEvent(event);
    }

    public void removeViewFromParent() {
        final ViewGroup parent = (ViewGroup)getParent();
        // No parent means the view was never added or was already removed, so calling this again
        // does nothing.
        if (parent != null)
            parent.removeView(this);
    }

    // Bounds rect
    private final int[] bounds = new int[4];

    /**
     * Set the bounds for the view
     *
     * @param x position of the left edge of the view in the parent's coordinates
     * @param y position of the top edge of the view in the parent's coordinates
     * @param width width of the view
     * @param height height of the view
     */
    @Override
    public void setBounds(int x, int y, int width, int height) {

        // Hide if below the threshold.
        if (hideUnderSoftKeyboard) {
            // Before layout the parent height is 0, so any y above 0 is hidden. Alpha is used
            // instead of visibility so the view keeps its focus and layout, and y is moved to the
            // top.
            if (getParent() != null && y > (((ViewGroup) getParent()).getHeight() * hideUnderSoftKeyboardThreshold)) {
                setAlpha(0.0f);
                y = 0;
            }
            else {
                setAlpha(1.0f);
            }
        }

        // Check if the bounds have changed
        if (x != bounds[0] || y != bounds[1] || width != bounds[2] || height != bounds[3]) {

            // Save bounds
            bounds[0] = x;
            bounds[1] = y;
            bounds[2] = width;
            bounds[3] = height;

            // Apply the new bounds as layout params
            if (getParent() != null) {
                // The margins offset the view from the parent's top-left corner. Without a parent,
                // the bounds are still recorded, so a later call with the same values does not
                // apply them.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);

                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                this.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void setMaxLength(int maxLength) {
        // A negative value removes every input filter. 0 keeps a filter that accepts no
        // characters.
        if (maxLength < 0)
            setFilters(new InputFilter[] {});
        else
        {
            // The suggestions flag is ORed into the current input type, keeping its other flags.
            setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});

            // Also turn off suggestions while a length limit is set.
            setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
    }

    @Override
    public void setPrompt(String promptText) {
        this.setHint(promptText);
    }

    @Override
    public void setStyle(int textInputStyle) {
        switch (textInputStyle) {
            case ITextInputView.TextInputStyleNumeric:
                // setInputType replaces the whole type, dropping flags set by
                // enableAutoCapitalization, enableAutoCorrect or setMaxLength, so call setStyle
                // before those.
                this.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;

            case ITextInputView.TextInputStylePassword:
                // Masked, and kept out of suggestions.
                this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;

            case ITextInputView.TextInputStyleDefault:
            case ITextInputView.TextInputStyleEmail:
            case ITextInputView.TextInputStyleURL:
            default:
                this.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
    }

    @Override
    public void setTextColor(int textColor) {
        super.setTextColor(textColor);
    }

    @Override
    public void setTextS(final String text) {
        this.setText(text);
        // The cursor goes to the end of the text the field holds, which its max length may have cut.
        this.setSelection(this.length());
    }

    @Override
    public void setTextSize(float textSize, int textSizeType) {

        // Point sizes require a more complicated conversion
        if (textSizeType != TextInputSizePixels) {
            // Get the display metrics
            final DisplayMetrics metrics = new DisplayMetrics();
            // Needs the activity's window. Example: 24 with scaledDensity 2 is set as 12 pt.
            gameActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Set the text size
            super.setTextSize(TypedValue.COMPLEX_UNIT_PT, textSize / metrics.scaledDensity);
        }

        // Default pixel computations are just setting the text size
        else {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        // GONE also frees the layout space, unlike the alpha hiding in setBounds.
        this.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Set the editing unfocus
     */
    public void unfocus() {
        // Unfocus the text field
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden by window token, which works whether or not this view holds
        // focus. Focus is cleared afterwards.
        boolean didHideSoftInput = imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
        Log.v(TAG, "unfocus didHideSoftInput: " + Boolean.toString(didHideSoftInput));

        // Clear focus on this object
        this.clearFocus();
    }
}
