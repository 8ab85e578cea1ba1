/*
 * Defers a PIN-entry cancellation: invoking it calls cancelPinEntry on common's bbposWrapper, with
 * no arguments.
 */
package com.shopify.pos.bbposwrapper

import kotlin.coroutines.Continuation

internal class CancelPinEntryLambda(
    private val common: MutexedBbposWrapperCommon,
    private val continuation: Continuation<*>
) : () -> Unit {
    override fun invoke() {
        common.bbposWrapper.cancelPinEntry()
    }
}
