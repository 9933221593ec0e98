package com.ea.ironmonkey.textinputview;

import android.view.ViewGroup;
import android.widget.EditText;

import com.ea.ironmonkey.GameActivity;

import java.nio.charset.Charset;

import proguard.annotation.Keep;

/**
 * ITextInputView implementation that forwards the view changes to a
 * TextInputView on the UI thread.
 */
@Keep
public class TextInputViewUiBridge
    implements ITextInputView {

    // Constants
    private static final String TAG = "osiris-android-textinput";

    /**
     * Constructor; creates the text view on the UI thread.
     *
     * @param activity GameActivity instance
     */
    public TextInputViewUiBridge(final GameActivity activity) {

        // Set before the creation runnable is queued, because every later call goes through this
        // activity.
        this.activity = activity;

        // The view is created later on the UI thread and stays null until then. Calls queued
        // afterwards run after creation in queue order. getBounds and hasFocus check for null
        // because they do not hop threads.
        this._runOnUiThread(new Runnable() {
            public void run() {

                // Create the text view for editing text
                view = new TextInputView(activity, getEventsBridge());

                // Added as a sibling of the game surface so it draws over it.
                final ViewGroup parent = (ViewGroup)activity.getSurfaceView().getParent();
                view.addViewToParent(parent);
            }
        });
    }

    /**
     * UI Change lifecycle methods.
     *
     */
    public void destroy() {
        this._runOnUiThread(new Runnable() {
            public void run() {
                // Only detaches the view. The field keeps the reference, so later calls still
                // reach it.
                view.removeViewFromParent();
            }
        });
    }

    public final void _runOnUiThread(final Runnable runnable){
        // Runs immediately if already on the UI thread, otherwise queues the runnable.
        activity.runOnUiThread(runnable);
    }


    /**
     * Creates a new bridge for the current GameActivity.
     *
     * @return the new text input view
     */
    @Keep
    public static final ITextInputView createInstance() {
        // @Keep stops ProGuard from removing or renaming this factory.
        return new TextInputViewUiBridge(GameActivity.GetInstance());
    }

    public ITextInputView.ITextInputViewEvents getEventsBridge() {
        return new ITextInputView.ITextInputViewEvents() {
            @Override
            public void OnTextChanged(String fieldText) {
                // The cache is updated before forwarding, so getTextS also reflects user typing.
                text = fieldText;
                // The native side receives the text as UTF-8 bytes, on the UI thread.
                TextInputViewUiBridge.this.OnTextChanged(fieldText.getBytes(Charset.forName("UTF-8")));
            }

            @Override
            public void OnTextEditFinished() {
                TextInputViewUiBridge.this.OnTextEditFinished();
            }

            @Override
            public void OnTextFocusEvent() {
                TextInputViewUiBridge.this.OnTextFocusEvent();
            }
        };
    }

    // ITextView callback declaration.
    private native void OnTextChanged(byte[] fieldText);

    private native void OnTextEditFinished();

    private native void OnTextFocusEvent();


    // Android references
    private final GameActivity activity;

    // ITextView; written on the UI thread and read on the game thread
    private volatile TextInputView view;

    /**
     * Set the visibility of the view
     *
     * @param isVisible is the view visible
     */
    public void setVisible(final boolean isVisible) {
        this._runOnUiThread(new Runnable() {
            public void run() {
                view.setVisible(isVisible);
            }
        });
    }

    /**
     * Set the view bounds.
     *
     * @param x left pixel of the view
     * @param y top pixel of the view
     * @param width width of the view
     * @param height height of the view
     */
    @Override
    public void setBounds(final int x, final int y, final int width, final int height) {
        this._runOnUiThread(new Runnable() {
            public void run() {
                view.setBounds(x, y, width, height);
            }
        });
    }

    /**
     * Get the view bounds.
     *
     * @return bounds of the view as [x, y, width, height]
     */
    @Override
    public int[] getBounds() {
        // Before the view exists this returns zeros; after that it returns the view's live array.
        return view!=null?view.getBounds():new int[] { 0, 0, 0, 0 };
    }

    /**
     * Set the text field's keyboard style.
     *
     * @param textInputStyle keyboard style
     */
    @Override
    public void setStyle(final int textInputStyle) {
        this._runOnUiThread(new Runnable() {
            public void run() {
                view.setStyle(textInputStyle);
            }
        });
    }

    /**
     * Set the text field's font size.
     *
     * @param textSize font size
     * @param textSizeType font size unit type
     */
    @Override
    public void setTextSize(final float textSize, final int textSizeType) {
        this._runOnUiThread(new Runnable() {
            public void run() {
                view.setTextSize(textSize, textSizeType);
            }
        });
    }

    /**
     * Set the prompt text when the field is blank.
     *
     * @param promptText placeholder text
     */
    @Override
    public void setPrompt(final String promptText) {
        this._runOnUiThread(new Runnable() {
            public void run() {
                view.setPrompt(promptText);
            }
        });
    }

    /**
     * Sets the field's text color.
     *
     * @param textColor text color
     */
    @Override
    public void setTextColor(final int textColor) {
        this._runOnUiThread(new Runnable() {
            public void run() {
                view.setTextColor(textColor);
            }
        });
    }

    // Cached copy of the text, readable without going through the UI thread.
    private volatile String text = "";

    /**
     * Set the field's text.
     *
     * @param text text
     */
    @Override
    public void setTextS(final String text) {

        // Keep track of the text.
        this.text = text;

        // The cache changes at once, so getTextS returns the new text even before the UI thread
        // applies it.
        this._runOnUiThread(new Runnable() {
            public void run() {
                view.setTextS(text);
            }
        });
    }

    /**
     * Get the field's text.
     *
     * @return field's text
     */
    @Override
    public String getTextS() {
        // Read from the cache so no UI thread round trip is needed.
        return text;
    }

    /**
     * Set the field's maximum length.
     *
     * @param maxLength maximum length
     */
    @Override
    public void setMaxLength(final int maxLength) {
        this._runOnUiThread(new Runnable() {
            public void run() {
                view.setMaxLength(maxLength);
            }
        });
    }

    /**
     * Returns true if the field has keyboard focus.
     *
     * @return true if the field has keyboard focus
     */
    @Override
    public boolean hasFocus() {
        // A local copy makes the null check and the call use the same reference.
        EditText view = this.view;
        return view != null && view.hasFocus();
    }

    /**
     * Set the field's editing focus.
     */
    @Override
    public void focus() {
        this._runOnUiThread(new Runnable() {
            public void run() {
                view.focus();
            }
        });
    }

    /**
     * Set the field's editing unfocus.
     */
    @Override
    public void unfocus() {
        this._runOnUiThread(new Runnable() {
            public void run() {
                view.unfocus();
            }
        });
    }

    /**
     * Enable auto capitalization
     *
     * @param enabled auto capitalization enabled flag
     */
    @Override
    public void enableAutoCapitalization(final boolean enabled) {
        this._runOnUiThread(new Runnable() {
            public void run() {
                view.enableAutoCapitalization(enabled);
            }
        });
    }

    /**
     * Enable auto correction
     *
     * @param enabled auto correction enabled flag
     */
    @Override
    public void enableAutoCorrect(final boolean enabled) {
        this._runOnUiThread(new Runnable() {
            public void run() {
                view.enableAutoCorrect(enabled);
            }
        });
    }
}
