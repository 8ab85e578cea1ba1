/*
 * Watches application data while a card payment is processed and routes to the next state. On
 * entry it runs the current data through the same update logic, so a condition that already holds
 * when the state is entered is acted on at once.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.emv.CardStatus
import com.stripe.core.hardware.emv.Confirmation
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class PaymentProcessingHandler @Inject constructor(
) : TransactionStateHandler() {

    override fun onEnter(current: ApplicationData?, from: TransactionState?) {
        // The same data is passed as both new and old; if current is null, nothing happens until
        // the next update.
        current?.let { onApplicationDataUpdate(it, it) }
    }

    override fun onApplicationDataUpdate(
        data: ApplicationData,
        old: ApplicationData?
    ) {
        val error = data.summary?.error
        val hasConfirmation = data.summary?.confirmation != null
        val cardProcessing = data.cardStatus == CardStatus.CARD_PROCESSING
        val noCardPresent = data.cardStatus ==  CardStatus.NO_CARD
        val hasPayment = data.summary?.hasPayment == true

        // Branch order sets the priority. A pending confirmation wins first, and a card still
        // processing only logs and waits. After that, payment, error and card removal all lead to
        // PAYMENT_COMPLETE, which decides the outcome. If no branch matches, or the confirmation
        // is of another type, the state is kept.
        when {
            hasConfirmation -> when ((data.summary?.confirmation)) {
                is Confirmation.ApplicationSelection -> transitionTo(TransactionState.APPLICATION_SELECTION, "Application " +
                        "selection confirmation requested")
                is Confirmation.AccountSelection -> transitionTo(TransactionState.ACCOUNT_SELECTION, "Account selection " +
                        "confirmation requested")
                is Confirmation.LanguageSelection -> transitionTo(TransactionState.LANGUAGE_SELECTION, "Language selection " +
                        "confirmation requested")
                else -> {
                }
            }
            cardProcessing -> LOGGER.d(TAG, "Waiting for card to finish processing")
            hasPayment -> transitionTo(TransactionState.PAYMENT_COMPLETE, "Collected successfully")
            error != null -> transitionTo(TransactionState.PAYMENT_COMPLETE, "Failed to collect: ${error}")
            noCardPresent -> transitionTo(TransactionState.PAYMENT_COMPLETE, "Card removed too soon") // card removed in the middle of payment processing
        }
    }

    companion object {
        private const val TAG = "PaymentProcessingHandler"
    }
}
