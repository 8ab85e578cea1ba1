/*
 * A no-op completion function that fits the () -> Unit shape SetLogoCallback takes.
 */
package com.shopify.pos.customerview.screensaver

internal object SetLogoDone : () -> Unit {
    override fun invoke() {
        // Do nothing
    }
}
