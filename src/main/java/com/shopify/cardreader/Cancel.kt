/*
 * Cancels the reader's current operation when its state allows it, then resolves the JavaScript
 * promise with the encoded transition result. A state that is not a CancelableState gives an Error
 * result, not a rejection.
 */
package com.shopify.cardreader

import com.facebook.react.bridge.Promise
import com.shopify.cardreader.internal.serialization.RNSerialization
import com.shopify.cardreader.internal.serialization.StateTransitionResultSerializer
import timber.log.Timber

internal suspend fun PosCardReaderManagerModule.cancel(promise: Promise) {
    try {
        logger.log("cancel")
        
        val currentState = cardReaderManager.getCurrentState()
        val stateTransitionResult= when (currentState) {
            is CancelableState<*> -> currentState.cancel()
            else -> StateTransitionResult.Error(
                error = IllegalStateException("Failed to perform transition from: `${currentState::class.simpleName}` --> `${State::class.simpleName}`"),
                state = currentState,
            )
        }
        
        promise.resolve(RNSerialization.encode(
            value = stateTransitionResult,
            serializer = StateTransitionResultSerializer,
        ))
    } catch (error: Exception) {
        // The promise is rejected only when something here throws.
        Timber.e(error, "Failed to perform promise action")
        promise.reject(error.message, error)
    }
}
