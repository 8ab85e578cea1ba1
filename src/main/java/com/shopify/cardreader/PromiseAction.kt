/*
 * Runs a suspending action with a React Native promise, and if any Exception escapes, logs it and
 * rejects that promise.
 */
package com.shopify.cardreader

import com.facebook.react.bridge.Promise

import timber.log.Timber

class PromiseAction(
  private val promise: Promise,
  private val action: suspend (Promise) -> Unit
) {

  suspend fun execute() = try {
    action(promise)
  } catch (e: Exception) {
    Timber.e(e, "Failed to perform promise action")
    promise.reject(e.message, e)
  }
}
