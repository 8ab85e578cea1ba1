/*
 * A numpad key that shows an image. The three-argument constructor inflates the key's layout into
 * this view and binds the shadow container, inner container and image view. It then applies an
 * optional image given in XML, and setImageResource can swap the image later.
 */
package com.shopify.pos.ui.components.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.h6ah4i.android.materialshadowninepatch.MaterialShadowContainerView;
import com.shopify.pos.ui.components.R;

public class ShopifyNumpadImageButton extends ShopifyNumpadButton {
    private ImageView imageView;

    public ShopifyNumpadImageButton(Context context) {
        this(context, null);
    }

    public ShopifyNumpadImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopifyNumpadImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating attaches the layout as children of this view, so the findViewById lookups
        // below must come after it or they return null.
        inflate(context, R.layout.view_numpad_image_button, this);
        shadowContainer = (MaterialShadowContainerView) findViewById(R.id.shadow_container);
        container = (ViewGroup) findViewById(R.id.container);
        imageView = (ImageView) findViewById(R.id.image);

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ShopifyNumpadImageButton, 0, 0);
        Drawable image = array.getDrawable(R.styleable.ShopifyNumpadImageButton_image);
        if (image != null) {
            imageView.setImageDrawable(image);
        }
        array.recycle();
    }

    public void setImageResource(int resource) {
        imageView.setImageResource(resource);
    }
}
