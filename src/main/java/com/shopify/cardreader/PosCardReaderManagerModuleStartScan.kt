/*
 * Starts a reader scan from the JS bridge, but only from the Disconnected state, with the timeout
 * sent as a string of whole seconds. The resulting transition, or a wrong-state error holding the
 * current state, is encoded and resolved on the promise.
 */
package com.shopify.cardreader

import com.facebook.react.bridge.Promise
import com.shopify.cardreader.internal.serialization.RNSerialization
import com.shopify.cardreader.internal.serialization.StateTransitionResultSerializer
import java.util.concurrent.TimeUnit
import timber.log.Timber

internal suspend fun PosCardReaderManagerModule.startScan(promise: Promise, timeoutInSeconds: String) {
    try {
        logger.log("startScan $timeoutInSeconds")
        val disconnectedState = cardReaderManager.getCurrentState()

        with(if (disconnectedState !is State.Disconnected) {
            StateTransitionResult.Error(
                IllegalStateException("Failed to perform transition from: `${disconnectedState::class.simpleName}` --> `${State.Scanning::class.simpleName}`"),
                disconnectedState
            )
        } else {
            // The string must parse as a Long: "30" scans for 30 seconds, while "30.5" throws and
            // rejects the promise.
            disconnectedState.startScan(timeoutInSeconds.toLong(), TimeUnit.SECONDS)
        }) {
            promise.resolve(RNSerialization.encode(this, StateTransitionResultSerializer))
        }
    } catch (e: Exception) {
        Timber.e(e, "Failed to perform promise action")
        promise.reject(e.message, e)
    }
}
