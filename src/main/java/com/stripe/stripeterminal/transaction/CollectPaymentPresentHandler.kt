/*
 * Shuts off the reader on entry and then waits for the charge attempt to resolve. A completed
 * attempt leads to the summary state, and an extended one leads back to collect, where the reader
 * is not re-enabled.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.ReaderController
import com.stripe.core.transaction.ChargeAttempt
import javax.inject.Inject
import javax.inject.Singleton

/**
 * State handler for presenting the collected payment.
 */
@Singleton
internal class CollectPaymentPresentHandler @Inject constructor(
    private val readerController: ReaderController
) : TransactionStateHandler() {

    override fun onEnter(data: ApplicationData?, from: TransactionState?) {
        // Disable the reader unless entered from PAYMENT_COMPLETE.
        if (from != TransactionState.PAYMENT_COMPLETE) {
            readerController.disable()
        }
    }

    override fun onApplicationDataUpdate(new: ApplicationData, previous: ApplicationData?) {
        if (new.summary?.chargeAttempt is ChargeAttempt.CompletedAttempt) {
            transitionTo(
                TransactionState.CHARGE_ATTEMPT_SUMMARY,
                "Showing charge attempt summary"
            )
        } else if (new.summary?.chargeAttempt is ChargeAttempt.ExtendedAttempt) {
            transitionTo(
                TransactionState.COLLECT,
                "Re-attempting collect"
            )
        }
    }
}
