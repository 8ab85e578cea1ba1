/*
 * Extends the content loading progress bar so that one shared flag can make it static. The flag is
 * checked once after inflation and again on every animation start request.
 */
package com.shopify.pos.customerview.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.animation.Animation

import androidx.core.widget.ContentLoadingProgressBar

class LoadingProgressBar(context: Context, attrs: AttributeSet?) :
    ContentLoadingProgressBar(context, attrs) {

    /**
     * When set, the progress bar drops its drawables and skips animations.
     */
    companion object {
        /**
         * Because it lives in the companion object, the flag applies to every instance at once. It
         * must be true before a bar finishes inflating for the drawable change to take effect.
         */
        var testing = false
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (testing) {
            isIndeterminate = false
            progressDrawable = null
            indeterminateDrawable = null
        }
    }

    override fun startAnimation(animation: Animation?) {
        if (!testing) super.startAnimation(animation)
    }
}
