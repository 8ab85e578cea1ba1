/*
 * Hands the manager's current state to the bridge caller, encoded polymorphically over State so
 * the output keeps the concrete subtype.
 */
package com.shopify.cardreader

import com.facebook.react.bridge.Promise
import com.shopify.cardreader.internal.serialization.RNSerialization
import kotlinx.serialization.PolymorphicSerializer
import timber.log.Timber

internal suspend fun PosCardReaderManagerModule.currentState(promise: Promise) {
    @Suppress("TooGenericExceptionCaught")
    try {
        logger.log("currentState")

        val cardReaderManager = cardReaderManager
        val currentState = cardReaderManager.getCurrentState()

        promise.resolve(
            RNSerialization.encode(
                value = currentState,
                serializer = PolymorphicSerializer(State::class)
            )
        )
    } catch (e: Exception) {
        Timber.e(e, "Failed to perform promise action")
        // Failures are logged and reject the promise; nothing is resolved.
        promise.reject(e.message, e)
    }
}
