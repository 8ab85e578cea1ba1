/*
 * Handles a retryScan request by retrying only when the manager is currently Scanning. In any
 * other state it builds an error result naming that state. Either way it resolves the promise with
 * the encoded result, and a thrown exception rejects the promise instead.
 */
package com.shopify.cardreader

import com.facebook.react.bridge.Promise
import com.shopify.cardreader.internal.serialization.RNSerialization
import com.shopify.cardreader.internal.serialization.StateTransitionResultSerializer

import timber.log.Timber

class RetryScanAction(
  private val promise: Promise,
  private val module: PosCardReaderManagerModule
) {

  suspend fun execute() {
    try {
      module.logger.log("retryScan")

      val manager = module.cardReaderManager
      val currentState = manager.getCurrentState()
      val transition =
        if (currentState is State.Scanning) {
          currentState.retry()
        } else {
          // In any other state the error keeps the unchanged current state; from Connected, for
          // example, the message reads Failed to perform transition from: `Connected` -->
          // `Scanning`.
          StateTransitionResult.Error(
            IllegalStateException(
              "Failed to perform transition from: `" +
                currentState::class.simpleName +
                "` --> `" +
                State.Scanning::class.simpleName +
                "`"),
            currentState
          )
        }

      promise.resolve(RNSerialization.encode(transition, StateTransitionResultSerializer))
    } catch (e: Exception) {
      Timber.e(e, "Failed to perform promise action")
      promise.reject(e.message, e)
    }
  }
}
