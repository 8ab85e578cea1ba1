/*
 * Describes a reader connection with a replaceable Stripe Reader and suspending connect and
 * disconnect calls.
 */
package com.shopify.cardreader.internal.stripe

import com.shopify.cardreader.CardReaderType
import com.shopify.cardreader.ConnectionResult
import com.stripe.stripeterminal.external.models.Reader

internal interface StripeConnection {
    val deviceType: CardReaderType
    val deviceName: String
    /**
     * A var, so implementations can swap the Reader after creation.
     */
    var reader: Reader
    suspend fun connect(): ConnectionResult
    suspend fun disconnect()
}
