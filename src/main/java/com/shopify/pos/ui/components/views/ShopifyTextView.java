/*
 * A text view that can draw its text struck through, set either from the strikethrough XML
 * attribute at inflation or later through setStrikethrough.
 */
package com.shopify.pos.ui.components.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.shopify.pos.ui.components.R;

public class ShopifyTextView extends AppCompatTextView {
    public ShopifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview the custom attribute is not read.
        if (isInEditMode()) {
            return;
        }
        setupTextDecoration(context, attrs);
    }

    public void setStrikethrough(boolean strikethrough) {
        if (strikethrough) {
            // OR sets only the strike bit and AND with its complement clears only that bit, so
            // other paint flags survive and repeated calls change nothing.
            setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            setPaintFlags(getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    private void setupTextDecoration(Context context, AttributeSet attrs) {
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ShopifyTextView, 0, 0);
        try {
            if (array.getBoolean(R.styleable.ShopifyTextView_strikethrough, false)) {
                setStrikethrough(true);
            }
        } finally {
            array.recycle();
        }
    }
}
