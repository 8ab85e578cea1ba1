/*
 * Supplies Stripe Terminal with connection tokens by calling ApiClient.createConnectionToken on
 * the calling thread and handing the result to the callback. Any exception, including one thrown
 * by onSuccess itself, is wrapped in ConnectionTokenException and reported through onFailure.
 */
package com.shopify.pos.stripewrapper

import com.shopify.terminalsdkandroidexample.network.ApiClient
import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider
import com.stripe.stripeterminal.external.models.ConnectionTokenException
import timber.log.Timber

class StripeTokenProvider: ConnectionTokenProvider {
    override fun fetchConnectionToken(callback: ConnectionTokenCallback) {

        try {
            Timber.d("Fetching connection token")
            callback.onSuccess(ApiClient.createConnectionToken())
        } catch (e: Exception) {
            callback.onFailure(ConnectionTokenException("Failed to fetch connection token", e))
        }
    }
}
