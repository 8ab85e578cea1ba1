/*
 * Decides where a transaction goes once payment collection ends, acting only on entry to this
 * state. A recorded payment leads on to COLLECT_PAYMENT_PRESENT, and a terminated transaction is
 * reported as a cancellation and reset to EMPTY. Any other outcome returns to COLLECT.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.status.CancellationType
import com.stripe.core.hardware.status.ReaderStatusListener
import com.stripe.core.transaction.Transaction
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class PaymentCompleteHandler @Inject constructor(
    private val statusListener: ReaderStatusListener
    ) : TransactionStateHandler() {

    override fun onEnter(current: ApplicationData?, from: TransactionState?) {

        // A null current or a null summary counts as no payment, so it falls into the else branch.
        if (current?.summary?.hasPayment == true) {
            transitionTo(TransactionState.COLLECT_PAYMENT_PRESENT, "Collect completed")
        } else {
            val error = current?.summary?.error
            if (error == Transaction.Error.TERMINATED) {
                // Transaction was terminated, so report the cancellation
                statusListener.handleCancellation(CancellationType.CANCEL_DURING_OPERATION)
                transitionTo(TransactionState.EMPTY, "Transaction cancelled")
            } else {
                    transitionTo(TransactionState.COLLECT, "Collect failed")
            }
        }
    }
}
