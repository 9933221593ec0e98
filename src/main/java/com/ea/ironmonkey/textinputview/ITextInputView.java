package com.ea.ironmonkey.textinputview;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

/**
 * View to display and handle keyboard input
 */
@Keep
@KeepClassMembers
public interface ITextInputView {

    /**
     * Sets the visibility of the view
     *
     * @param isVisible is the view visible
     */
    void setVisible(boolean isVisible);

    /**
     * Set the view bounds.
     *
     * @param x top left x coordinate
     * @param y top left y coordinate
     * @param width view width
     * @param height view height
     */
    void setBounds(int x, int y, int width, int height);

    /**
     * Get the view bounds.
     *
     * @return bounds of the view as [x, y, width, height]
     */
    int[] getBounds();

    /**
     * Set the text field's keyboard style.
     *
     * @param textInputStyle keyboard style
     */
    void setStyle(int textInputStyle);

    /**
     * Set the text field's font size.
     *
     * @param textSize font size
     * @param textSizeType font size unit type
     */
    void setTextSize(float textSize, int textSizeType);

    /**
     * Set the prompt text when the field is blank.
     *
     * @param promptText placeholder text
     */
    void setPrompt(String promptText);

    /**
     * Sets the field's text color.
     *
     * @param textColor text color
     */
    void setTextColor(int textColor);

    /**
     * Set the field's text.
     *
     * @param text text
     */
    void setTextS(String text);

    /**
     * Get the field's text.
     *
     * @return field's text
     */
    String getTextS();

    /**
     * Set the field's maximum length.
     *
     * @param maxLength maximum length
     */
    void setMaxLength(int maxLength);

    /**
     * Returns true if the field has keyboard focus.
     *
     * @return true if the field has keyboard focus
     */
    boolean hasFocus();

    /**
     * Set the field's editing focus.
     */
    void focus();

    /**
     * Set the field's editing unfocus.
     */
    void unfocus();

    /**
     * Set if the field should automatically capitalize text as it's typed.
     *
     * @param autoCapitalizationEnabled auto capitalization enabled flag
     */
    void enableAutoCapitalization(boolean autoCapitalizationEnabled);

    /**
     * Set if the field should automatically correct text as it's typed.
     *
     * @param autoCorrectEnabled auto correction enabled flag
     */
    void enableAutoCorrect(boolean autoCorrectEnabled);

    /**
     * Font size unit types
     */
    int TextInputSizePixels = 0, TextInputSizePoints = 1;

    /**
     * Keyboard styles
     */
    int TextInputStyleDefault = 0,
        TextInputStyleEmail = TextInputStyleDefault + 1,
        TextInputStyleNumeric = TextInputStyleDefault + 2,
        TextInputStylePassword = TextInputStyleDefault + 3,
        TextInputStyleURL = TextInputStyleDefault + 4;

    /**
     * TextView callback interface.
     */
    interface ITextInputViewEvents {

        /**
         * Callback for when a field's text changes.
         *
         * @param fieldText field's text
         */
        void OnTextChanged(String fieldText);

        /**
         * Callback for when a field's editing ends.
         */
        void OnTextEditFinished();

        /**
         * Callback for when a field's editing starts.
         */
        void OnTextFocusEvent();
    }
}
