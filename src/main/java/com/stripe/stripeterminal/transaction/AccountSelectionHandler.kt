/*
 * Keeps the transaction in account selection while the current confirmation is an
 * account-selection prompt. Once the confirmation becomes anything else, including when the
 * summary is missing, it moves to payment processing.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.emv.Confirmation
import javax.inject.Inject
import javax.inject.Singleton

/**
 * State handler for account selection.
 */
@Singleton
internal class AccountSelectionHandler @Inject constructor() : TransactionStateHandler() {
    override fun onApplicationDataUpdate(new: ApplicationData, previous: ApplicationData?) {
        when (new.summary?.confirmation) {
            is Confirmation.AccountSelection -> {
                // no-op
            }
            else -> {
                transitionTo(
                    TransactionState.PAYMENT_PROCESSING,
                    "Account selected"
                )
            }
        }

    }
}
