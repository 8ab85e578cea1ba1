/*
 * Starts an over-the-air update from the JS bridge, but only when the reader manager's current
 * state is Ready. The requested versions are flattened to strings and the state is checked. The
 * resulting transition is then encoded and resolved on the promise, whether it succeeded or is a
 * wrong-state error.
 */
package com.shopify.cardreader

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableArray
import com.shopify.cardreader.internal.serialization.RNSerialization
import com.shopify.cardreader.internal.serialization.StateTransitionResultSerializer
import timber.log.Timber

internal suspend fun PosCardReaderManagerModule.startOtaUpdates(promise: Promise, versions: ReadableArray) {
    try {
        logger.log("startOtaUpdates")

        val versionList = versions.toArrayList().map { it.toString() }.toTypedArray()
        val readyState = cardReaderManager.getCurrentState()

        // A wrong state resolves the promise rather than rejecting it, with an error result that
        // carries the state it was found in.
        with(if (readyState !is State.Ready) {
            StateTransitionResult.Error(
                IllegalStateException("Failed to perform transition from: `${readyState::class.simpleName}` --> `${State.OtaUpdate::class.simpleName}`"),
                readyState
            )
        } else {
            readyState.startOtaUpdates(versionList)
        }) {
            promise.resolve(RNSerialization.encode(this, StateTransitionResultSerializer))
        }
    } catch (e: Exception) {
        Timber.e(e, "Failed to perform promise action")
        promise.reject(e.message, e)
    }
}
