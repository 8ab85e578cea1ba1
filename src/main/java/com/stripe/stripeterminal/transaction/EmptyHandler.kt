/*
 * Acts as the idle state, watching each data update for a user request and starting the matching
 * flow: update check or install, discovery, connect, disconnect, payment collection, or card
 * removal. Four independent when blocks check the update, connection, transaction type and card
 * status fields in turn. A single update that sets several of these calls transitionTo more than
 * once, in that order.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.emv.CardStatus
import com.stripe.core.transaction.Transaction
import com.stripe.readerconnection.ConnectionState
import com.stripe.readerupdate.UpdateState
import javax.inject.Inject
import javax.inject.Singleton

/**
 * State handler for [TransactionState.EMPTY]
 */
@Singleton
internal class EmptyHandler @Inject constructor() : TransactionStateHandler() {

    override fun onApplicationDataUpdate(new: ApplicationData, previous: ApplicationData?) {
        // Start update if user initiated an update check
        when (new.updateSummary?.state) {
            // Update states other than checking and installing, or a null update summary, start no
            // update flow.
            UpdateState.CHECKING_FOR_UPDATE -> {
                // Start the check if the user initiated
                transitionTo(
                    TransactionState.CHECK_FOR_UPDATE,
                    "Check for update requested"
                )
            }
            UpdateState.INSTALLING_UPDATE -> {
                // Start an update
                transitionTo(
                    TransactionState.INSTALL_UPDATES,
                    "Installing updates")
            }
            else -> {}
        }
        // Start scan if user initiated scan
        // Start connect if user initiate connect
        when (new.connectionSummary?.state) {
            // Connection states other than these three, including null, start nothing here.
            ConnectionState.DISCOVERING -> {
                transitionTo(
                    TransactionState.DISCOVER,
                    "Discovery requested")
            }
            ConnectionState.CONNECTING -> {
                transitionTo(
                    TransactionState.CONNECT,
                    "Connect requested")
            }
            ConnectionState.DISCONNECTING -> {
                transitionTo(
                    TransactionState.DISCONNECT,
                    "Disconnect requested"
                )
            }
            else -> {}
        }
        // Start collection if user initiated payment
        when (new.summary?.type) {
            // All four transaction types lead to COLLECT and differ only in the logged reason; any
            // other type, or a null summary, starts no collection.
            Transaction.Type.PAYMENT_METHOD -> {
                transitionTo(
                    TransactionState.COLLECT,
                    "Payment method requested"
                )
            }
            Transaction.Type.REUSABLE_CARD -> {
                transitionTo(
                    TransactionState.COLLECT,
                    "Reusable card requested")
            }
            Transaction.Type.INTERAC_REFUND -> {
                transitionTo(
                    TransactionState.COLLECT,
                    "Interac refund requested")
            }
            Transaction.Type.SETUP_INTENT -> {
                transitionTo(
                    TransactionState.COLLECT,
                    "Payment method for SetupIntent requested")
            }
            else -> {}
        }
        // Start remove process if user initiated remove
        when (new.cardStatus) {
            // Only CARD_IDLE starts removal; the default NO_CARD status, like any other, causes no
            // transition from this block.
            CardStatus.CARD_IDLE -> {
                transitionTo(
                    TransactionState.REMOVE,
                    "Remove requested"
                )
            }
            else -> {}
        }
    }
}
