/*
 * Runs the ready state of a card reader state machine. On entry it posts an analytics event and
 * launches three coroutines in the given scope: one watches for a better reader being attached,
 * one watches for the current reader disconnecting, and one polls device info. Both watchers hand
 * control to the state machine's disconnecting transition, each with a different auto-connect
 * choice. Calls to disconnect, start a payment or start OTA updates either go through the state
 * machine or return an error result that keeps this state, and leaving the state stops the
 * polling.
 */
package com.shopify.cardreader.internal.state

import com.shopify.cardreader.AnalyticsEvent
import com.shopify.cardreader.CardReader
import com.shopify.cardreader.CardReaderDetector
import com.shopify.cardreader.ConnectionStatus
import com.shopify.cardreader.EntryMode
import com.shopify.cardreader.Payment
import com.shopify.cardreader.State
import com.shopify.cardreader.StateTransitionResult
import com.shopify.cardreader.internal.Analytics
import com.shopify.cardreader.internal.CardReaderComparator
import com.shopify.cardreader.internal.PaymentException
import com.shopify.cardreader.internal.receiveAsFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

internal class ReadyStateImpl(
    override val cardReader: CardReader,
    private val cardReaderDetector: CardReaderDetector,
    private val stateMachine: StateMachine,
) : State.Ready() {

    override fun CoroutineScope.onEnter() {
        Analytics.postEvent(AnalyticsEvent.Ready(cardReader))

        launch {
            // Only attached events where the comparator returns a positive value for the current
            // reader against the new one get through, so detached events and readers that rank
            // equal or lower are ignored. A passing event disconnects the current reader with
            // auto-connect aimed at the new one.
            cardReaderDetector.subscribe()
                .receiveAsFlow()
                .filter { cardReaderChangeEvent ->
                    cardReaderChangeEvent.attached // There's a newly-attached reader...
                            // and it's better than our current one!
                            && CardReaderComparator.compare(
                        cardReader,
                        cardReaderChangeEvent.cardReader
                    ) > 0
                }
                .collect { cardReaderChangeEvent ->
                    // A better reader has been attached! Let's take it.
                    stateMachine.transitToDisconnecting(
                        from = this@ReadyStateImpl,
                        cardReader = cardReader,
                        autoConnect = State.AutoConnect.CardReader(
                            cardReaderChangeEvent.cardReader
                        )
                    )
                }
        }

        launch {
            // Every DISCONNECTED emission starts disconnecting with auto-connect set to the next
            // available reader, and other statuses are dropped.
            cardReader.connectionStatus
                .filter { connectionStatus -> connectionStatus == ConnectionStatus.DISCONNECTED }
                .collect {
                    stateMachine.transitToDisconnecting(
                        from = this@ReadyStateImpl,
                        cardReader = cardReader,
                        autoConnect = State.AutoConnect.NextAvailable,
                    )
                }
        }

        // Start the device info polling interval
        launch {
            cardReader.startDeviceInfoPolling()
        }
    }

    override suspend fun onLeave() {
        // Ends the polling launched in onEnter.
        cardReader.stopDeviceInfoPolling()
    }

    override suspend fun disconnect(): StateTransitionResult<State.Disconnecting> {
        // Unlike the two watchers started on entry, this passes Disabled, so no reader is picked
        // up automatically afterwards.
        return stateMachine.transitToDisconnecting(
            from = this@ReadyStateImpl,
            cardReader = cardReader,
            autoConnect = State.AutoConnect.Disabled
        )
    }

    override suspend fun startPayment(
        payment: Payment,
        enabledEntryModes: Set<EntryMode>
    ): StateTransitionResult<out State> {
        Analytics.postEvent(
            AnalyticsEvent.AnalyticsTransactionStatusEvent.Started(
                cardReader = cardReader,
                uniqueToken = payment.uniqueToken
            )
        )

        // Check if any of the payment types are enabled for the card reader
        return if (enabledEntryModes.intersect(cardReader.type.enabledEntryModes).any()) {
            // Reached when the requested modes share at least one mode with the reader type's
            // modes. The full requested set is passed on, not just the overlap, and the payment
            // session is started before the transition runs.
            stateMachine.transitToAwaitCard(
                from = this@ReadyStateImpl,
                cardReader = cardReader,
                paymentSession = cardReader.startPaymentSession(payment),
                enabledEntryModes = enabledEntryModes
            )
        } else {
            // The Started analytics event has already been posted at this point, and the result
            // carries this state so the caller stays in Ready.
            StateTransitionResult.Error<State.AwaitCard>(
                error = PaymentException(
                    msg = "Payment type $payment is not enabled for this reader; acceptable types are ${cardReader.type.enabledEntryModes}.",
                ),
                state = this@ReadyStateImpl
            )
        }
    }

    override suspend fun startOtaUpdates(
        versions: Array<String>
    ): StateTransitionResult<State.OtaUpdate> {
        // Versions for which newOtaUpdate returns null are dropped. For example, three versions
        // with one null give a batch of two, while all null leads to the error branch.
        val updates = versions.mapNotNull { version ->
            cardReader.newOtaUpdate(version)
        }
        return if (updates.isEmpty()) {
            StateTransitionResult.Error(
                error = IllegalStateException("This card reader doesn't support OTA updates"),
                state = this@ReadyStateImpl
            )
        } else {
            stateMachine.transitToOtaUpdate(this, cardReader, OtaUpdateBatch(updates))
        }
    }
}
