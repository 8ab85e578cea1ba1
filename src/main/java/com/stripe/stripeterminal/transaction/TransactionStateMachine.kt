/*
 * Maps one handler to every transaction state and feeds reader events into the state machine.
 * Construction registers all handlers and then enters EMPTY. Callers then push partial updates
 * through update, which merges them into the current ApplicationData and passes the result to
 * updateData. Each state change is logged and reported to the optional listener set through
 * setOnStateChanging.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.emv.CardStatus
import com.stripe.core.statemachine.StateMachine
import com.stripe.core.transaction.Summary
import com.stripe.readerconnection.ConnectionSummary
import com.stripe.readerupdate.UpdateSummary
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class TransactionStateMachine @Inject constructor(
        private val emptyHandler: EmptyHandler,
        private val checkForUpdateHandler: CheckForUpdateHandler,
        private val collectHandler: CollectHandler,
        private val collectPaymentPresentHandler: CollectPaymentPresentHandler,
        private val connectHandler: ConnectHandler,
        private val disconnectHandler: DisconnectHandler,
        private val discoveryHandler: DiscoveryHandler,
        private val installUpdatesHandler: InstallUpdatesHandler,
        private val paymentProcessingHandler: PaymentProcessingHandler,
        private val paymentCompleteHandler: PaymentCompleteHandler,
        private val applicationSelectionHandler: ApplicationSelectionHandler,
        private val accountSelectionHandler: AccountSelectionHandler,
        private val languageSelection: LanguageSelectionHandler,
        private val readerInfoHandler: ReaderInfoHandler,
        private val removeHandler: RemoveHandler,
        private val chargeAttemptSummaryHandler: ChargeAttemptSummaryHandler,
        private val cancelledHandler: CancelledHandler
) : StateMachine<TransactionState, ApplicationData, TransactionStateHandler>() {

    /**
     * Listener invoked with the target state as its receiver; while it is null, nobody is
     * notified.
     */
    private var onStateChanging: (TransactionState.() -> Unit)? = null

    init {
        // Registration runs before setInitialState, so EMPTY already has a handler when the first
        // transition enters it.
        registerHandlers()
        setInitialState()
    }

    private fun registerHandlers() {
        TransactionState.values().forEach { state ->
            val handler = when (state) {
                TransactionState.EMPTY -> emptyHandler
                TransactionState.CHECK_FOR_UPDATE -> checkForUpdateHandler
                TransactionState.COLLECT -> collectHandler
                TransactionState.COLLECT_PAYMENT_PRESENT -> collectPaymentPresentHandler
                TransactionState.CONNECT -> connectHandler
                TransactionState.DISCONNECT -> disconnectHandler
                TransactionState.DISCOVER -> discoveryHandler
                TransactionState.INSTALL_UPDATES -> installUpdatesHandler
                TransactionState.PAYMENT_PROCESSING -> paymentProcessingHandler
                TransactionState.PAYMENT_COMPLETE -> paymentCompleteHandler
                TransactionState.APPLICATION_SELECTION -> applicationSelectionHandler
                TransactionState.ACCOUNT_SELECTION -> accountSelectionHandler
                TransactionState.LANGUAGE_SELECTION -> languageSelection
                TransactionState.READER_INFO -> readerInfoHandler
                TransactionState.REMOVE -> removeHandler
                TransactionState.CHARGE_ATTEMPT_SUMMARY -> chargeAttemptSummaryHandler
                TransactionState.CANCELLED -> cancelledHandler
            }
            registerHandler(state, handler)
        }
    }

    private fun setInitialState() {
        transitionTo(TransactionState.EMPTY)
    }

    /**
     * Only one listener is kept: a new call replaces the previous one, and passing null removes
     * it.
     */
    fun setOnStateChanging(onStateChanging: (TransactionState.() -> Unit)?) {
        this.onStateChanging = onStateChanging
    }

    /**
     * A null argument keeps the value already held, so callers pass only what changed; for
     * example, update(cardStatus = NO_CARD) replaces cardStatus and keeps the three summaries.
     * Because nulls are skipped, no field can be cleared back to null through this method.
     */
    fun update(
            summary: Summary? = null,
            connectionSummary: ConnectionSummary? = null,
            updateSummary: UpdateSummary? = null,
            cardStatus: CardStatus? = null,
    ) {
        // Before any data exists, the merge starts from a default ApplicationData().
        var data = getDataOrDefault()

        summary?.let {
            data = data.copy(summary = it)
        }
        connectionSummary?.let {
            data = data.copy(connectionSummary = it)
        }
        updateSummary?.let {
            data = data.copy(updateSummary = it)
        }
        cardStatus?.let {
            data = data.copy(cardStatus = it)
        }

        updateData(data)
    }

    private fun getDataOrDefault(): ApplicationData {
        return data ?: ApplicationData()
    }

    /**
     * Logs from, to and the reason, then invokes the listener with the target state as receiver.
     */
    override fun onStateChanging(to: TransactionState, from: TransactionState?, data: ApplicationData?, reason: String?) {
        LOGGER.i("onStateChanged: ${from?.name} -> ${to.name}: $reason")
        onStateChanging?.invoke(to)
    }
}
