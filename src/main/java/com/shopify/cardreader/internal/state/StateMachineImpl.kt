/*
 * Holds the current step of a card-reader connection and payment flow, runs each change of step
 * one at a time, and publishes every new step to observers. Each transitToX method asks
 * StateFactory for the next state, passing this machine to all but one factory call, and hands it
 * to transitTo. transitTo runs under a mutex: it checks that the caller's expected `from` state is
 * still current, swaps in the new state with a fresh coroutine scope, and cancels and joins the
 * old state's scope. It then calls onLeave on the old state and onEnter on the new one, and
 * broadcasts the new state. Completing the job passed at construction closes the broadcast
 * channel.
 */
package com.shopify.cardreader.internal.state

import com.shopify.cardreader.CardReader
import com.shopify.cardreader.CardReaderConnectionError
import com.shopify.cardreader.CardRejectionReason
import com.shopify.cardreader.EntryMode
import com.shopify.cardreader.PaymentCancellationReason
import com.shopify.cardreader.PinEntrySource
import com.shopify.cardreader.PinRejection
import com.shopify.cardreader.State
import com.shopify.cardreader.State.AutoConnect
import com.shopify.cardreader.State.AwaitApplicationSelection
import com.shopify.cardreader.State.AwaitCard
import com.shopify.cardreader.State.AwaitCardRemoval
import com.shopify.cardreader.State.AwaitPin
import com.shopify.cardreader.State.CheckCard
import com.shopify.cardreader.State.Connected
import com.shopify.cardreader.State.Connecting
import com.shopify.cardreader.State.Disconnected
import com.shopify.cardreader.State.Disconnecting
import com.shopify.cardreader.State.EmvAuthorization
import com.shopify.cardreader.State.EmvAwaitAuthorization
import com.shopify.cardreader.State.EmvCapture
import com.shopify.cardreader.State.ExternalProcessing
import com.shopify.cardreader.State.OtaUpdate
import com.shopify.cardreader.State.PaymentProcessed
import com.shopify.cardreader.State.Ready
import com.shopify.cardreader.State.Sale
import com.shopify.cardreader.State.Scanning
import com.shopify.cardreader.StateTransitionResult
import com.shopify.cardreader.internal.CardData
import com.shopify.cardreader.internal.PaymentSession
import com.shopify.cardreader.internal.cancelAndJoin
import com.shopify.cardreader.internal.log
import com.shopify.cardreader.internal.openChildCoroutineScope
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The primary constructor is private, so callers outside this class use the secondary constructor,
 * which creates the broadcast channel itself.
 */
internal class StateMachineImpl private constructor(
    stateMachineJob: Job,
    private val stateFactory: StateFactory,
    private val stateChannel: BroadcastChannel<State>,
    private val stateScopeProducer: (CoroutineScope) -> CoroutineScope
) : StateMachine {
    /**
     * Makes each transition's check and swap of currentState atomic against other transitions; the
     * old state's onLeave and the new state's onEnter also run while it is held.
     */
    private val stateTransitionMutex = Mutex()

    /**
     * Built on stateMachineJob, so cancelling that job cancels every state scope opened from this
     * scope as a child.
     */
    private val stateMachineScope: CoroutineScope

    /**
     * Written in init and inside the mutex in transitTo; asFlow reads it without taking the lock.
     */
    private var currentState: ScopedState<*>

    constructor(
        stateMachineJob: Job = Job(),
        stateFactory: StateFactory,
        stateScopeProducer: (CoroutineScope) -> CoroutineScope = { it.openChildCoroutineScope() }
    ) : this(stateMachineJob, stateFactory, BroadcastChannel(Channel.BUFFERED), stateScopeProducer) {
        stateChannel.trySend(currentState.state)
    }

    init {
        // When the job completes, the channel closes with the job's cause, so collectors of asFlow
        // end, and they fail with that cause if there is one.
        stateMachineJob.invokeOnCompletion { t -> stateChannel.close(t) }
        // With Dispatchers.Unconfined, the async block in transitTo starts on the caller's thread
        // and keeps running there until it first suspends.
        stateMachineScope = CoroutineScope(Dispatchers.Unconfined + stateMachineJob)
        // The machine starts Disconnected and set to auto-connect to the next available reader.
        val initialState = stateFactory.disconnected(this, AutoConnect.NextAvailable)
        // The initial state's scope is opened here directly, not through stateScopeProducer, which
        // only applies to later transitions.
        currentState = ScopedState(initialState, stateMachineScope.openChildCoroutineScope())
        stateChannel.trySend(currentState.state)

        // onEnter runs after currentState is set, so if the initial state starts a transition with
        // itself as `from`, that transition passes the check in transitTo.
        currentState.onEnter()
    }

    /**
     * A BroadcastChannel does not replay to new subscribers, so the current state is emitted
     * first. Each collection opens its own subscription and cancels it when it ends, so a
     * collector that stops early (e.g. first()) leaves no unread subscription that would fill
     * the channel's buffer and stop delivery to everyone.
     */
    override fun asFlow(): Flow<State> = flow {
        // The subscription is opened before currentState is read, so a transition that lands in
        // between is not lost, though that state may then be emitted twice.
        val subscription = stateChannel.openSubscription()
        try {
            emit(currentState.state)
            emitAll(subscription)
        } finally {
            subscription.cancel()
        }
    }

    /**
     * As with every transitToX method, if `from` is no longer the current state, the result is an
     * Error holding the actual state and nothing changes; a null connection error is passed
     * through unchanged.
     */
    override suspend fun transitToDisconnected(
        from: State,
        autoConnect: AutoConnect,
        cardReaderConnectionError: CardReaderConnectionError?
    ): StateTransitionResult<Disconnected> =
        transitTo(from, stateFactory.disconnected(this, autoConnect, cardReaderConnectionError))

    override suspend fun transitToScanning(
        from: State,
        timeout: Long,
        timeUnit: TimeUnit,
    ): StateTransitionResult<Scanning> =
        transitTo(from, stateFactory.scanning(this, timeout, timeUnit))

    /**
     * The OTA update batch is passed to the Connecting state, and transitToConnected and
     * transitToOtaUpdate pass one on as well.
     */
    override suspend fun transitToConnecting(
        from: State,
        cardReader: CardReader,
        timeout: Long,
        timeUnit: TimeUnit,
        otaUpdateBatch: OtaUpdateBatch
    ): StateTransitionResult<Connecting> {
        return transitTo(
            from,
            stateFactory.connecting(this, cardReader, timeout, timeUnit, otaUpdateBatch)
        )
    }

    override suspend fun transitToDisconnecting(
        from: State,
        cardReader: CardReader,
        autoConnect: AutoConnect,
        cardReaderConnectionError: CardReaderConnectionError?,
    ): StateTransitionResult<Disconnecting> =
        transitTo(
            from,
            stateFactory.disconnecting(this, cardReader, autoConnect, cardReaderConnectionError)
        )

    override suspend fun transitToConnected(
        from: State,
        cardReader: CardReader,
        otaUpdateBatch: OtaUpdateBatch
    ): StateTransitionResult<Connected> =
        transitTo(from, stateFactory.connected(this, cardReader, otaUpdateBatch))

    override suspend fun transitToReady(from: State, cardReader: CardReader): StateTransitionResult<Ready> =
        transitTo(from, stateFactory.ready(this, cardReader))

    /**
     * previousCardRejection is null on a first attempt; when it is set, the new AwaitCard state
     * carries the reason the previous card was rejected.
     */
    override suspend fun transitToAwaitCard(
        from: State,
        cardReader: CardReader,
        paymentSession: PaymentSession,
        previousCardRejection: CardRejectionReason?,
        enabledEntryModes: Set<EntryMode>
    ): StateTransitionResult<AwaitCard> {
        val state = stateFactory.awaitCard(
            stateMachine = this,
            cardReader = cardReader,
            previousCardRejection = previousCardRejection,
            paymentSession = paymentSession,
            enabledEntryModes = enabledEntryModes
        )
        return transitTo(from, state)
    }

    override suspend fun transitToCheckCard(
        from: State,
        paymentSession: PaymentSession,
        cardReader: CardReader,
        enabledEntryModes: Set<EntryMode>
    ): StateTransitionResult<CheckCard> {
        val state = stateFactory.checkCard(
            cardReader = cardReader,
            stateMachine = this,
            paymentSession = paymentSession,
            enabledEntryModes = enabledEntryModes
        )
        return transitTo(from, state)
    }

    override suspend fun transitToAwaitApplicationSelection(
        from: State,
        apps: List<String>,
        paymentSession: PaymentSession,
        cardReader: CardReader
    ): StateTransitionResult<AwaitApplicationSelection> {
        val state = stateFactory.awaitApplicationSelection(this, cardReader, apps, paymentSession)
        return transitTo(from, state)
    }

    /**
     * previousPinRejection is null on the first PIN prompt; when it is set, the new AwaitPin state
     * carries the reason the last PIN was refused.
     */
    override suspend fun transitToAwaitPin(
        from: State,
        paymentSession: PaymentSession,
        cardReader: CardReader,
        source: PinEntrySource,
        previousPinRejection: PinRejection?,
    ): StateTransitionResult<AwaitPin> {
        val nextState = stateFactory.awaitPin(
            stateMachine = this,
            cardReader = cardReader,
            pinEntrySource = source,
            previousPinRejection = previousPinRejection,
            paymentSession = paymentSession
        )
        return transitTo(from, nextState)
    }

    override suspend fun transitToSale(
        from: State,
        cardData: CardData,
        paymentSession: PaymentSession,
        cardReader: CardReader,
    ): StateTransitionResult<Sale> = transitTo(
        from = from,
        state = stateFactory.sale(
            stateMachine = this,
            cardReader = cardReader,
            cardData = cardData,
            paymentSession = paymentSession
        )
    )

    override suspend fun transitToExternalProcessing(
        from: State,
        paymentSession: PaymentSession,
        cardReader: CardReader
    ): StateTransitionResult<ExternalProcessing> = transitTo(
        from = from,
        state = stateFactory.externalProcessing(
            stateMachine = this,
            cardReader = cardReader,
            paymentSession = paymentSession
        )
    )

    override suspend fun transitToAwaitAuthorization(
        from: State,
        emvData: CardData.EmvData,
        paymentSession: PaymentSession,
        cardReader: CardReader
    ): StateTransitionResult<EmvAwaitAuthorization> = transitTo(
        from = from,
        state = stateFactory.awaitAuthorization(
            stateMachine = this,
            cardReader = cardReader,
            emvData = emvData,
            paymentSession = paymentSession
        )
    )

    override suspend fun transitToAuthorization(
        from: State,
        authorizationData: String,
        paymentSession: PaymentSession,
        cardReader: CardReader
    ): StateTransitionResult<EmvAuthorization> =
        transitTo(
            from = from,
            state = stateFactory.authorization(
                stateMachine = this,
                cardReader = cardReader,
                authorizationData = authorizationData,
                paymentSession = paymentSession
            )
        )

    override suspend fun transitToCapture(
        from: State,
        emvData: CardData.EmvData,
        paymentSession: PaymentSession,
        cardReader: CardReader
    ): StateTransitionResult<EmvCapture> = transitTo(
        from = from,
        state = stateFactory.capture(
            stateMachine = this,
            cardReader = cardReader,
            emvData = emvData,
            paymentSession = paymentSession
        )
    )

    /**
     * transitToPaymentCancelled, transitToPaymentApproved and transitToPaymentDeclined all produce
     * a PaymentProcessed state and differ only in which factory method sets its outcome.
     */
    override suspend fun transitToPaymentCancelled(
        from: State,
        cardReader: CardReader,
        paymentSession: PaymentSession,
        reason: PaymentCancellationReason
    ): StateTransitionResult<PaymentProcessed> = transitTo(
        from = from,
        state = stateFactory.paymentCancelled(
            stateMachine = this,
            cardReader = cardReader,
            paymentSession = paymentSession,
            reason = reason
        )
    )

    override suspend fun transitToPaymentApproved(
        from: State,
        cardReader: CardReader,
        paymentSession: PaymentSession
    ): StateTransitionResult<PaymentProcessed> = transitTo(
        from = from,
        state = stateFactory.paymentApproved(
            stateMachine = this,
            cardReader = cardReader,
            paymentSession = paymentSession,
        )
    )

    override suspend fun transitToPaymentDeclined(
        from: State,
        cardReader: CardReader,
        paymentSession: PaymentSession,
        declineReason: PaymentProcessed.Status.Declined.Reason
    ): StateTransitionResult<PaymentProcessed> = transitTo(
        from = from,
        state = stateFactory.paymentDeclined(
            stateMachine = this,
            cardReader = cardReader,
            paymentSession = paymentSession,
            declineReason = declineReason
        )
    )

    override suspend fun transitToAwaitCardRemoval(
        from: State,
        cardRejection: CardRejectionReason?,
        cardReader: CardReader,
        nextTransition: suspend (State) -> StateTransitionResult<State>
    ): StateTransitionResult<AwaitCardRemoval> {
        // This is the only factory call here that is not given the machine; the next step is
        // supplied instead as the nextTransition callback.
        val state = stateFactory.awaitCardRemoval(
            cardRejection = cardRejection,
            cardReader = cardReader,
            nextTransition = nextTransition
        )

        return transitTo(from, state)
    }

    override suspend fun transitToOtaUpdate(
        from: State,
        cardReader: CardReader,
        otaUpdateBatch: OtaUpdateBatch
    ): StateTransitionResult<OtaUpdate> {
        return transitTo(from, stateFactory.otaUpdate(this, cardReader, otaUpdateBatch))
    }

    /**
     * Reified T lets the error message name the target state type even though the transition is
     * refused.
     */
    private suspend inline fun <reified T : State> transitTo(
        from: State,
        state: T
    ): StateTransitionResult<T> {
        // The transition runs in the machine's own scope, not the caller's. Callers are usually
        // coroutines in the current state's scope, which this block cancels and joins, so running
        // in the caller would cancel and wait on itself. Here the swap finishes even if the
        // caller's await is cancelled.
        return stateMachineScope.async {
            stateTransitionMutex.withLock {
                // Local snapshot of the outgoing state, shadowing the property; the property
                // itself is assigned through this@StateMachineImpl below.
                val currentState = currentState
                // States are compared with equals. Example: if state A requests A -> Ready after
                // another transition has already moved the machine from A to B, B != A, so the
                // result is Error(state = B) and B stays current.
                if (currentState.state != from) {
                    log(
                        "${currentState.state.className} -> ${state.className} (error). Expected state to be in: ${from.className}"
                    )
                    return@async StateTransitionResult.Error(
                        error = IllegalStateException("Failed to perform transition from: `${currentState.state::class.simpleName}` --> `${T::class.simpleName}`"),
                        state = currentState.state
                    )
                } else {
                    // By default stateScopeProducer opens a child of stateMachineScope, so the new
                    // state's coroutines end when the machine's job is cancelled.
                    val scopedState = ScopedState(
                        state = state,
                        scope = stateScopeProducer(stateMachineScope)
                    )
                    // The field is switched before the old state is torn down, so any reader of
                    // currentState during teardown, including asFlow, already sees the new state.
                    this@StateMachineImpl.currentState = scopedState
                    log(
                        "${currentState.state.className} -> ${scopedState.state.className} (success)"
                    )

                    // Cancel current state jobs and leave it.
                    currentState.scope.cancelAndJoin()
                    // onLeave is called only after the old scope's coroutines have finished, so
                    // none of them are still running when it does its work.
                    currentState.state.onLeave()

                    // Notify the newly created state it became active.
                    scopedState.onEnter()

                    // Subscribers get the new state only after its onEnter has run; trySend does
                    // not suspend, so the mutex is not held while waiting on subscribers.
                    stateChannel.trySend(scopedState.state)
                    // On success, the result carries the newly entered state, typed as T.
                    return@async StateTransitionResult.Success(scopedState.state)
                }
            }
        }.await()
    }
}
