/*
 * Builds an info screen from a layout holding an image, a subtitle and a body text, and fills them
 * from XML attributes while the view is constructed. The constructor inflates the layout into
 * itself, looks up the three child views, reads the styled attributes, applies them, and recycles
 * the attribute array last.
 */
package com.shopify.pos.customerview.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.shopify.pos.customerview.R

class InfoScreenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    var imageContainer: ImageView
    var subtitleTextView: TextView
    var bodyTextView: TextView

    init {
        View.inflate(context, R.layout.infoscreenview, this)

        imageContainer = findViewById(R.id.infoscreen_imagebackground)
        subtitleTextView = findViewById(R.id.infoscreen_subtitle)
        bodyTextView = findViewById(R.id.infoscreen_body)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.InfoScreenView)

        // Styleable indices: 0 = icon, 1 = body, 2 = subtitle
        val icon = typedArray.getDrawable(0)
        val subtitle = typedArray.getString(2)
        val body = typedArray.getString(1)

        // When an attribute is absent from the XML, getDrawable and getString return null, so that
        // view is left with no image or no text.
        imageContainer.setImageDrawable(icon)
        subtitleTextView.text = subtitle
        bodyTextView.text = body

        // This must come after the last read from the typed array, because the array cannot be
        // used once it is recycled.
        typedArray.recycle()
    }
}
