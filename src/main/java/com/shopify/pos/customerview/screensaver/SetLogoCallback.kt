/*
 * Adapts a Picasso load callback so the same finishedCallback runs whether the image loads or
 * fails.
 */
package com.shopify.pos.customerview.screensaver

import com.squareup.picasso.Callback

class SetLogoCallback(
    private val finishedCallback: () -> Unit
) : Callback {

    override fun onSuccess() {
        finishedCallback.invoke()
    }

    override fun onError(e: Exception) {
        finishedCallback.invoke()
    }
}
