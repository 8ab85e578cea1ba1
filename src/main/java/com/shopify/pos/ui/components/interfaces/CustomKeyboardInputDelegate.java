package com.shopify.pos.ui.components.interfaces;

/** Receives the updated value entered on a custom keyboard. */
public interface CustomKeyboardInputDelegate {
    /**
     * updatedValue is the keyboard's current value as a String.
     */
    void valueUpdated(String updatedValue);
}
