/*
 * Mirrors the subscribe action: logs the request, turns the module's analytics flag off and
 * resolves with true, or rejects the promise if any step throws.
 */
package com.shopify.cardreader

import com.facebook.react.bridge.Promise

import timber.log.Timber

/**
 * Unsubscribes from analytics events by setting [PosCardReaderManagerModule.subscribedAnalytics] to false.
 */
internal class UnsubscribeFromAnalyticsAction(private val promise: Promise, private val module: PosCardReaderManagerModule) {

    fun run() {
        try {
            module.logger.log("unsubscribeFromAnalytics")
            module.subscribedAnalytics = false
            promise.resolve(true)
        } catch (e: Exception) {
            Timber.e(e, "Failed to perform promise action")
            // The message can be null in Kotlin; the exception still goes along as the cause.
            promise.reject(e.message, e)
        }
    }
}
