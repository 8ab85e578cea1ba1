/*
 * Moves the transaction on from language selection: on each data update, once the summary no
 * longer carries a language-selection confirmation, the machine goes to PAYMENT_PROCESSING.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.emv.Confirmation
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class LanguageSelectionHandler @Inject constructor(
) : TransactionStateHandler() {

    override fun onApplicationDataUpdate(
        data: ApplicationData,
        old: ApplicationData?
    ) {
        // If the language was already selected, just continue with the transaction
        if (data.summary?.confirmation !is Confirmation.LanguageSelection) {
            transitionTo(TransactionState.PAYMENT_PROCESSING, "Language selected")
        }
    }
}
