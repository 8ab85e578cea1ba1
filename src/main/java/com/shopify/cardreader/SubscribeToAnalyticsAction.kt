/*
 * Logs a subscribe request, turns on the module's analytics flag and resolves the promise with
 * true, or rejects it if any step throws.
 */
package com.shopify.cardreader

import com.facebook.react.bridge.Promise

import timber.log.Timber

/**
 * Subscribes to analytics events by setting [PosCardReaderManagerModule.subscribedAnalytics] to true.
 */
internal class SubscribeToAnalyticsAction(private val promise: Promise, private val module: PosCardReaderManagerModule) {

    fun run() {
        try {
            module.logger.log("subscribeToAnalytics")
            // Set before resolving, so the flag is already on when the caller's promise settles.
            module.subscribedAnalytics = true
            promise.resolve(true)
        } catch (e: Exception) {
            Timber.e(e, "Failed to perform promise action")
            promise.reject(e.message, e)
        }
    }
}
