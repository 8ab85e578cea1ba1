/*
 * Resolves a JavaScript promise once an inserted card has been removed. It reads the manager's
 * current state and suspends on that state's await only when the state is AwaitCardRemoval. Any
 * other state gives an Error result instead of a rejection.
 */
package com.shopify.cardreader

import com.facebook.react.bridge.Promise
import com.shopify.cardreader.internal.serialization.RNSerialization
import com.shopify.cardreader.internal.serialization.StateTransitionResultSerializer
import timber.log.Timber

internal suspend fun PosCardReaderManagerModule.awaitCardRemoved(promise: Promise) {
    try {
        logger.log("awaitCardRemoved")
        
        val currentState = cardReaderManager.getCurrentState()
        val stateTransitionResult: StateTransitionResult<State> = when (currentState) {
            is State.AwaitCardRemoval -> {
                // The Success result wraps this same state object after await returns; the state
                // is not read again.
                currentState.await()
                StateTransitionResult.Success(currentState)
            }
            else -> StateTransitionResult.Error(
                error = IllegalStateException("Failed to perform transition from: `${currentState::class.simpleName}` --> `${State.AwaitCardRemoval::class.simpleName}`"),
                state = currentState,
            )
        }
        
        // Both branches are encoded by StateTransitionResultSerializer, so JavaScript always gets
        // the same result shape.
        promise.resolve(RNSerialization.encode(
            value = stateTransitionResult,
            serializer = StateTransitionResultSerializer,
        ))
    } catch (error: Exception) {
        // The promise is rejected only when reading state, awaiting or encoding throws.
        Timber.e(error, "Failed to perform promise action")
        promise.reject(error.message, error)
    }
}
