/*
 * Runs the collect state. Entry enables the reader with the summary's reader configuration, and
 * each data update moves to payment processing once a card reads, an insert fails, an error
 * appears or a payment exists.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.ReaderController
import com.stripe.core.hardware.emv.CardStatus
import com.stripe.core.transaction.ChargeAttempt
import javax.inject.Inject
import javax.inject.Singleton

/**
 * State handler for [TransactionState.COLLECT].
 */
@Singleton
internal class CollectHandler @Inject constructor(
    private val readerController: ReaderController
) : TransactionStateHandler() {

    override fun onEnter(data: ApplicationData?, from: TransactionState?) {
        // Enable the reader for payment unless this is an extended charge attempt.
        if (data?.summary?.chargeAttempt !is ChargeAttempt.ExtendedAttempt) {
            // Nothing is enabled when data, the summary or its reader configuration is null, and
            // an extended attempt skips this call entirely.
            data?.summary?.readerConfiguration?.let {
                readerController.enable(it)
            }
        }
    }

    override fun onApplicationDataUpdate(new: ApplicationData, previous: ApplicationData?) {
        // The checks run in this order and only the first match transitions. For example, a
        // CARD_NOT_WORKING status with an error set gives the reason "Contact - bad insert".
        if (new.cardStatus == CardStatus.CARD_PROCESSING) {
            transitionTo(
                TransactionState.PAYMENT_PROCESSING,
                "Contact"
            )
        } else if (new.cardStatus == CardStatus.CARD_NOT_WORKING) {
            transitionTo(
                TransactionState.PAYMENT_PROCESSING,
                "Contact - bad insert"
            )
        } else if (new.summary?.error != null) {
            transitionTo(
                TransactionState.PAYMENT_PROCESSING,
                "Transaction error"
            )
        } else if (new.summary?.hasPayment == true) {
            transitionTo(
                TransactionState.PAYMENT_PROCESSING,
                "Magstripe or contactless"
            )
        }
    }
}
