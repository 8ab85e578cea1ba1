/*
 * Stops a running scan from the JS bridge, but only when the reader manager is in the Scanning
 * state. In any other state the promise resolves with an error result that names that state and
 * Disconnected as the target.
 */
package com.shopify.cardreader

import com.facebook.react.bridge.Promise
import com.shopify.cardreader.internal.serialization.RNSerialization
import com.shopify.cardreader.internal.serialization.StateTransitionResultSerializer
import timber.log.Timber

internal suspend fun PosCardReaderManagerModule.stopScan(promise: Promise) {
    try {
        logger.log("stopScan")

        val scanningState = cardReaderManager.getCurrentState()

        with(if (scanningState !is State.Scanning) {
            StateTransitionResult.Error(
                IllegalStateException("Failed to perform transition from: `${scanningState::class.simpleName}` --> `${State.Disconnected::class.simpleName}`"),
                (scanningState)
            )
        } else {
            scanningState.stop()
        }) {
            promise.resolve(RNSerialization.encode(this, StateTransitionResultSerializer))
        }
    } catch (e: Exception) {
        Timber.e(e, "Failed to perform promise action")
        // Exceptions thrown by stop() or by encoding end up here and reject the promise with the
        // exception's message.
        promise.reject(e.message, e)
    }
}
