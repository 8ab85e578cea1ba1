/*
 * A cancellable state, whose suspending cancel() returns a StateTransitionResult typed by S.
 */
package com.shopify.cardreader

interface CancelableState<S: State> {
    suspend fun cancel(): StateTransitionResult<S>
}
