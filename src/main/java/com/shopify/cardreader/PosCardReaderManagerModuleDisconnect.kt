/*
 * Disconnects the reader when the manager is in Ready state and resolves the promise with the
 * encoded transition result. Any other state resolves with an Error result that names the
 * attempted transition. Thrown exceptions reject the promise.
 */
package com.shopify.cardreader

import com.facebook.react.bridge.Promise
import com.shopify.cardreader.internal.serialization.RNSerialization
import com.shopify.cardreader.internal.serialization.StateTransitionResultSerializer
import timber.log.Timber

internal suspend fun PosCardReaderManagerModule.disconnect(promise: Promise) {
    @Suppress("TooGenericExceptionCaught")
    try {
        logger.log("disconnect")

        val cardReaderManager = cardReaderManager
        val currentState = cardReaderManager.getCurrentState()
        // The state is read once, so the check and the disconnect call both use this same
        // snapshot.
        val result = if (currentState !is State.Ready) {
            // Only a ready reader can be disconnected
            StateTransitionResult.Error(
                IllegalStateException(
                    "Failed to perform transition from: " +
                        "`${currentState::class.simpleName}` --> `${State.Disconnecting::class.simpleName}`"
                ),
                currentState
            )
        } else {
            currentState.disconnect()
        }

        // Success and Error results are encoded by the same serializer, so the caller tells them
        // apart from the payload.
        promise.resolve(
            RNSerialization.encode(
                value = result,
                serializer = StateTransitionResultSerializer
            )
        )
    } catch (e: Exception) {
        Timber.e(e, "Failed to perform promise action")
        promise.reject(e.message, e)
    }
}
