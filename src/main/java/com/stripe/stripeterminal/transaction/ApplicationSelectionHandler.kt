/*
 * Works like account selection, but for choosing the EMV application. The state holds while the
 * confirmation is an ApplicationSelection, and any other confirmation, or no summary at all, moves
 * the transaction on to payment processing.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.emv.Confirmation
import javax.inject.Inject
import javax.inject.Singleton

/**
 * State handler for application selection.
 */
@Singleton
internal class ApplicationSelectionHandler @Inject constructor() : TransactionStateHandler() {

    override fun onApplicationDataUpdate(new: ApplicationData, previous: ApplicationData?) {
        when (new.summary?.confirmation) {
            is Confirmation.ApplicationSelection -> {
                // no-op
            }
            else -> {
                transitionTo(
                    TransactionState.PAYMENT_PROCESSING,
                    "Application selected")
            }
        }

    }
}
