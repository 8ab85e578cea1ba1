/*
 * Packages the shared BbposWrapper's stopUsb call as a no-argument function object that runs it
 * each time it is invoked.
 */
package com.shopify.pos.bbposwrapper

import kotlin.coroutines.Continuation

internal class StartUsbDisconnectLambda(
    private val common: MutexedBbposWrapperCommon,
    @Suppress("unused") private val continuation: Continuation<*>
) : () -> Unit {
    override fun invoke() {
        common.bbposWrapper.stopUsb()
    }
}
