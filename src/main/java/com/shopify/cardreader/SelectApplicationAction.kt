/*
 * Handles a selectApplication request by passing the chosen name on only when the manager is
 * awaiting application selection. Otherwise it builds an error result naming the current state.
 * Either way it resolves the promise with the encoded result, and a thrown exception rejects the
 * promise instead.
 */
package com.shopify.cardreader

import com.facebook.react.bridge.Promise
import com.shopify.cardreader.internal.serialization.RNSerialization
import com.shopify.cardreader.internal.serialization.StateTransitionResultSerializer

import timber.log.Timber

class SelectApplicationAction(
  private val promise: Promise,
  private val module: PosCardReaderManagerModule,
  private val name: String
) {

  suspend fun execute() {
    try {
      module.logger.log("selectApplication $name")

      val manager = module.cardReaderManager
      val currentState = manager.getCurrentState()
      val transition =
        if (currentState is State.AwaitApplicationSelection) {
          currentState.selectApplication(name)
          // The state is read again here so the result reports the manager's state after the call,
          // not the AwaitApplicationSelection state read above.
          StateTransitionResult.Success(manager.getCurrentState())
        } else {
          StateTransitionResult.Error(
            IllegalStateException(
              "Failed to perform transition from: `" +
                currentState::class.simpleName +
                "` --> `" +
                State.AwaitApplicationSelection::class.simpleName +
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
