/*
 * Handles the state in which the card is to be removed. A disconnect in progress sends the machine
 * to DISCONNECT; otherwise the reader reporting no card returns it to EMPTY.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.ReaderController
import com.stripe.core.hardware.emv.CardStatus
import com.stripe.readerconnection.ConnectionState
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class RemoveHandler @Inject constructor(
        private val readerController: ReaderController
) : TransactionStateHandler() {

    override fun onApplicationDataUpdate(
        data: ApplicationData,
        old: ApplicationData?
    ) {
        val cardStatus = data.cardStatus == CardStatus.NO_CARD
        // The disconnect check comes first, so DISCONNECT wins even when the card is already gone.
        when {
            data.connectionSummary?.state == ConnectionState.DISCONNECTING -> {
                transitionTo(TransactionState.DISCONNECT)
            }
            // If a card is removed, abort transaction
            cardStatus -> transitionTo(
                    TransactionState.EMPTY,
                    "Card removed, transaction already cancelled"
            )
        }

    }
}
