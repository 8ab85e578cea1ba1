/*
 * A numpad key that shows a text label. The three-argument constructor inflates the key layout
 * into this view, binds the shadow container, container and label, and sets the label from the XML
 * text attribute. The setters restyle or replace that label later.
 */
package com.shopify.pos.ui.components.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.h6ah4i.android.materialshadowninepatch.MaterialShadowContainerView;
import com.shopify.pos.ui.components.R;

public class ShopifyNumpadNumberButton extends ShopifyNumpadButton {
    private ShopifyTextView numberLabel;

    public ShopifyNumpadNumberButton(Context context) {
        this(context, null);
    }

    public ShopifyNumpadNumberButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopifyNumpadNumberButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.view_numpad_number_button, this);
        shadowContainer = (MaterialShadowContainerView) findViewById(R.id.shadow_container);
        container = (ViewGroup) findViewById(R.id.container);
        numberLabel = (ShopifyTextView) findViewById(R.id.number);

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ShopifyNumpadNumberButton, 0, 0);
        // getString yields null when the attribute is absent, and passing null to setText leaves
        // the label empty rather than failing.
        String number = array.getString(R.styleable.ShopifyNumpadNumberButton_number_text);
        numberLabel.setText(number);
        array.recycle();
    }

    public void setNumberTypeface(Typeface typeface) {
        numberLabel.setTypeface(typeface);
    }

    /**
     * The color is a packed ARGB value, not a color resource id.
     */
    public void setNumberTextColor(int color) {
        numberLabel.setTextColor(color);
    }

    /**
     * unit is a TypedValue unit constant such as sp, and size is measured in that unit.
     */
    public void setNumberTextSize(int unit, float size) {
        numberLabel.setTextSize(unit, size);
    }

    public void setNumber(CharSequence number) {
        numberLabel.setText(number);
    }
}
