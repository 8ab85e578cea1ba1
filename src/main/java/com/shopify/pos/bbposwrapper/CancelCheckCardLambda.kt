/*
 * Defers a card-check cancellation: invoking it calls cancelCheckCard on common's bbposWrapper,
 * with no arguments.
 */
package com.shopify.pos.bbposwrapper

import kotlin.coroutines.Continuation

internal class CancelCheckCardLambda(
    private val common: MutexedBbposWrapperCommon,
    private val continuation: Continuation<*>
) : () -> Unit {
    override fun invoke() {
        common.bbposWrapper.cancelCheckCard()
    }
}
