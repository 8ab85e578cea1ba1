/*
 * Defers disconnecting the device: invoking it calls disconnectDevice on common's bbposWrapper,
 * with no arguments.
 */
package com.shopify.pos.bbposwrapper

import kotlin.coroutines.Continuation

internal class DisconnectDeviceLambda(
    private val common: MutexedBbposWrapperCommon,
    private val continuation: Continuation<*>
) : () -> Unit {
    override fun invoke() {
        common.bbposWrapper.disconnectDevice()
    }
}
