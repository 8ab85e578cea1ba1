// Stand-in for the merchant backend client com.shopify.terminalsdkandroidexample.network.ApiClient,
// whose server cannot be had: it issues connection tokens for the Stripe Terminal and captures
// authorised payment intents, in memory, with no network.
package com.shopify.terminalsdkandroidexample.network

import java.util.UUID

object ApiClient {
    private val captured = mutableSetOf<String>()

    /**
     * A fresh connection token for each call.
     */
    fun createConnectionToken(): String = "pst_test_${UUID.randomUUID().toString().replace("-", "")}"

    /**
     * An intent is captured once; capturing it again fails, as the backend would.
     */
    @Synchronized
    fun capturePaymentIntent(id: String) {
        check(captured.add(id)) { "Payment intent $id has already been captured" }
    }
}
