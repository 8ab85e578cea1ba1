/*
 * Picasso transformation that redraws a bitmap into a same-size ARGB_8888 copy clipped to a
 * rounded rectangle. The rectangle is inset by margin on each side, so the corners and the margin
 * stay transparent.
 */
package com.shopify.pos.customerview.cart.view.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader

import com.squareup.picasso.Transformation

class RoundedCornersTransformation(
    private val radius: Float,
    private val margin: Float = 0f
) : Transformation {
    /**
     * Picasso caches results by this key, so it includes both parameters to keep differently
     * rounded outputs apart.
     */
    private var key: String = "rounded(radius=$radius, margin=$margin)"

    override fun transform(source: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val mPaint = Paint()
        mPaint.isAntiAlias = true

        val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        mPaint.shader = shader
        val rect = Canvas(output)
        // With a 100×80 source and margin 4, the shape spans 4 to 96 across and 4 to 76 down.
        rect.drawRoundRect(
                margin,
                margin,
                source.width - margin,
                source.height - margin,
                radius,
                radius,
            mPaint
        )
        // Picasso expects the source to be recycled once a new bitmap is returned, and this must
        // come after drawing, which still reads the source.
        if (source != output) {
            source.recycle()
        }
        return output
    }

    override fun key(): String = key
}
