/*
 * A no-op () -> Unit object for callers that need a completion function but have nothing to do
 * when it runs.
 */
package com.shopify.pos.customerview.screensaver

internal object UpdateScreensaverDone : () -> Unit {
    override fun invoke() {
        // Do nothing
    }
}
