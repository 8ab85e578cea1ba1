/*
 * Completes a processed payment. From PaymentProcessed it calls complete() and resolves the
 * JavaScript promise with the encoded result. Any other state gives an Error result whose message
 * names Ready as the intended target.
 */
package com.shopify.cardreader

import com.facebook.react.bridge.Promise
import com.shopify.cardreader.internal.serialization.RNSerialization
import com.shopify.cardreader.internal.serialization.StateTransitionResultSerializer
import timber.log.Timber

internal suspend fun PosCardReaderManagerModule.completePayment(promise: Promise) {
    try {
        logger.log("completePayment")
        
        val currentState = cardReaderManager.getCurrentState()
        // The declared type makes both branches StateTransitionResult<State> for one serializer.
        val stateTransitionResult: StateTransitionResult<State> = when (currentState) {
            is State.PaymentProcessed -> currentState.complete()
            else -> StateTransitionResult.Error(
                error = IllegalStateException("Failed to perform transition from: `${currentState::class.simpleName}` --> `${State.Ready::class.simpleName}`"),
                state = currentState,
            )
        }

        promise.resolve(
            RNSerialization.encode(
                value = stateTransitionResult,
                serializer = StateTransitionResultSerializer,
            )
        )
    } catch (error: Exception) {
        // The promise is rejected only for thrown exceptions, not for a wrong starting state.
        Timber.e(error, "Failed to perform promise action")
        promise.reject(error.message, error)
    }
}
