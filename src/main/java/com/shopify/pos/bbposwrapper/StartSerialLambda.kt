/*
 * Defers starting serial: invoking it calls startSerial on common's bbposWrapper, with no
 * arguments.
 */
package com.shopify.pos.bbposwrapper

import kotlin.coroutines.Continuation

internal class StartSerialLambda(
    private val common: MutexedBbposWrapperCommon,
    private val continuation: Continuation<*>
) : () -> Unit {
    override fun invoke() {
        common.bbposWrapper.startSerial()
    }
}
