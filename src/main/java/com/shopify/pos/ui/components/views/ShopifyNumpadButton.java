/*
 * Base frame for keypad buttons that raises a material shadow while the button is pressed.
 * onTouchEvent shows the shadow on touch-down when the button is enabled, and hides it when the
 * finger leaves the bounds widened by the touch slop, or on release or cancel. Subclasses must
 * assign shadowContainer before any touch arrives, and container for background drawables to go to
 * that inner view.
 */
package com.shopify.pos.ui.components.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.h6ah4i.android.materialshadowninepatch.MaterialShadowContainerView;

/**
 * Abstract class for the shadow effect implementation for numpad buttons. Uses the
 * {@link com.h6ah4i.android.materialshadowninepatch.MaterialShadowContainerView} since the
 * {@link com.shopify.pos.ui.components.views.ShopifyNumpadNumberButton} and
 * {@link com.shopify.pos.ui.components.views.ShopifyNumpadImageButton}
 * must have shadows but aren't directly {@link android.widget.Button}s.
 *
 */

public abstract class ShopifyNumpadButton extends FrameLayout {

    /**
     * the button container. can be a shadow container or not.
     */
    protected ViewGroup container;
    /**
     * Dereferenced without a null check by showShadow and hideShadow, so a subclass must set it.
     */
    protected MaterialShadowContainerView shadowContainer;
    /**
     * Distance in pixels, scaled for screen density, that a finger may drift outside the bounds
     * and still count as inside.
     */
    private int touchSlop;

    public ShopifyNumpadButton(Context context) {
        this(context, null);
    }

    public ShopifyNumpadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopifyNumpadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @SuppressWarnings("squid:S2226")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super call keeps the normal press and click handling, so click listeners still fire;
        // returning true claims the whole gesture, so move, up and cancel events all reach this
        // method.
        super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isEnabled()) {
                    showShadow();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // For a 100-pixel-wide button with a slop of 16, x from -16 up to but not
                // including 116 counts as inside.
                if (!pointInView(x, y, touchSlop)) {
                    hideShadow();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Falls through into the default case, which only breaks.
                hideShadow();
            default:

                break;
        }

        return true;
    }

    /**
     * Coordinates are local to this view, with the origin at its top-left; the width is taken as
     * right minus left.
     */
    public boolean pointInView(float localX, float localY, float slop) {
        return localX >= -slop && localY >= -slop && localX < ((getRight() - getLeft()) + slop) &&
                localY < ((getBottom() - getTop()) + slop);
    }

    private void showShadow() {
        // The pressed look is elevation 4 plus a translation of 2; hideShadow sets both back to 0.
        shadowContainer.setShadowElevation(4.0f);
        shadowContainer.setShadowTranslationZ(2.0f);
    }

    private void hideShadow() {
        shadowContainer.setShadowElevation(0.0f);
        shadowContainer.setShadowTranslationZ(0.0f);
    }

    @Override
    public void setBackground(Drawable background) {
        // Backgrounds go to the inner container, not this frame. Before container is assigned, as
        // during construction, the frame keeps the background.
        if (container == null) {
            super.setBackground(background);
            return;
        }
        container.setBackground(background);
    }

    @TargetApi(16)
    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (container == null) {
            super.setBackgroundDrawable(background);
            return;
        }
        container.setBackgroundDrawable(background);
    }
}
