/*
 * Defers cancelling application selection: invoking it calls cancelSelectApplication on common's
 * bbposWrapper, with no arguments.
 */
package com.shopify.pos.bbposwrapper

import kotlin.coroutines.Continuation

internal class CancelSelectApplicationLambda(
    private val common: MutexedBbposWrapperCommon,
    private val continuation: Continuation<*>
) : () -> Unit {
    override fun invoke() {
        common.bbposWrapper.cancelSelectApplication()
    }
}
