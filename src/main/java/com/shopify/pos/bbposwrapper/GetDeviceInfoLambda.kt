/*
 * Defers a device-info request: invoking it calls getDeviceInfo on common's bbposWrapper, with no
 * arguments.
 */
package com.shopify.pos.bbposwrapper

import kotlin.coroutines.Continuation

internal class GetDeviceInfoLambda(
    private val common: MutexedBbposWrapperCommon,
    private val continuation: Continuation<*>
) : () -> Unit {
    override fun invoke() {
        common.bbposWrapper.getDeviceInfo()
    }
}
