/*
 * Callback told, as a boolean, that a custom keyboard's visibility changed.
 */
package com.shopify.pos.ui.components.interfaces;

public interface CustomKeyboardVisibilityListener {
    void onCustomKeyboardVisibilityChange(boolean isEnabled);
}
