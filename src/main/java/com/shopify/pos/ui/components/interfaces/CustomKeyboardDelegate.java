/*
 * Declares a custom on-screen keyboard that is configured through setters for its input rules,
 * starting text and callbacks, reports which input types it accepts, and is shown or hidden on
 * demand.
 */
package com.shopify.pos.ui.components.interfaces;

import android.view.ActionMode;

import com.shopify.pos.ui.components.utils.InputFormattingManager;

/**
 * Controls a custom on-screen keyboard, which also acts as an {@link ActionMode.Callback}.
 */
public interface CustomKeyboardDelegate extends ActionMode.Callback {
    void setDelegate(CustomKeyboardInputDelegate delegate);
    void setVisibilityListener(CustomKeyboardVisibilityListener listener);
    void setInputType(InputFormattingManager.InputType type);
    void setInputLengthMax(int inputLength);
    boolean isInputTypeAccepted(InputFormattingManager.InputType type);
    void setExistingInput(String existingInput);
    void show();
    void hide();
}
