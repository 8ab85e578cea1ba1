/*
 * Describes a payment session, identified by uniqueToken, that streams PaymentEvents and starts or
 * stops waiting for a card in given entry modes.
 */
package com.shopify.cardreader.internal

import com.shopify.cardreader.EntryMode
import kotlinx.coroutines.flow.Flow

/**
 * Represents a session used for processing payments.
 */
internal interface PaymentSession {
    val uniqueToken: String
    val events: Flow<PaymentEvent>
    suspend fun startWaitingForCard(enabledEntryModes: Set<EntryMode>)
    suspend fun stopWaitingForCard()
    fun close()
}
