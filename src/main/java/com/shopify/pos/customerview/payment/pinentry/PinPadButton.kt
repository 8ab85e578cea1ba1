/*
 * Builds one pin pad key as a RelativeLayout that holds a single TextView, set up once from XML
 * attributes when the view is constructed. The square_aspect_ratio attribute is read at that
 * point, defaults to true, and is then used by onMeasure to make the key's height follow its
 * width.
 */
package com.shopify.pos.customerview.payment.pinentry

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.RelativeLayout
import android.widget.TextView
import com.shopify.pos.customerview.R

/**
 * Used as the fallback for getDimensionPixelSize, so it is read as 12 raw pixels, not scaled
 * points, when label_size is missing.
 */
private const val DEFAULT_TEXT_SIZE = 12

/**
 * A pin pad key showing either an icon or a text label, optionally kept at a square aspect ratio.
 */
class PinPadButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(
    context,
    attrs,
    defStyle
) {

    /**
     * Fixed at construction and true unless the XML sets square_aspect_ratio to false.
     */
    private val squareAspectRatio: Boolean

    init {
        val textView = TextView(context)
        textView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        // Get information from the supplied attributes
        val a = context.obtainStyledAttributes(attrs, R.styleable.PinPadButton, 0, 0)
        squareAspectRatio = a.getBoolean(R.styleable.PinPadButton_square_aspect_ratio, true)

        // Customise the textView
        val icon = a.getDrawable(R.styleable.PinPadButton_icon)
        // An icon takes precedence, so when one is present the label, label_size and label_color
        // attributes are never read.
        if (icon != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
        } else {
            textView.text = a.getString(R.styleable.PinPadButton_label)
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                a.getDimensionPixelSize(R.styleable.PinPadButton_label_size, DEFAULT_TEXT_SIZE).toFloat()
            )
            textView.setTextColor(a.getColorStateList(R.styleable.PinPadButton_label_color))
        }
        // The TypedArray must be recycled after the last read, so every attribute lookup has to
        // happen above this line.
        a.recycle()

        addView(textView)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Passing the width spec as the height spec puts both dimensions under the same
        // constraint; for example, an EXACTLY 120px width also gives a 120px height.
        val scaleHeightSpec = if (squareAspectRatio) widthMeasureSpec else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, scaleHeightSpec)
    }
}
