/*
 * Keeps the current customer-view connection State in a state flow and changes it only through a
 * single actor that applies transitions one by one. Each transitTo method builds its target state
 * from the factory with a fresh child scope of the machine scope, then performStateTransition
 * queues it and suspends for the outcome. On success the old state's onLeave runs in its own
 * scope, that scope is cancelled, the new state is published, and its onEnter runs in its scope.
 * The first, uninitialized state is entered from init.
 */
package com.shopify.pos.customerview.common.internal.client.statemachine

import com.shopify.pos.customerview.common.client.PairingParams
import com.shopify.pos.customerview.common.client.statemachine.ConnectionContext
import com.shopify.pos.customerview.common.client.statemachine.PreviousConnectionError
import com.shopify.pos.customerview.common.client.statemachine.State
import com.shopify.pos.customerview.common.client.statemachine.StateTransitionResult
import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.common.internal.client.CustomerViewConnection
import com.shopify.pos.customerview.common.internal.client.NetworkClient
import com.shopify.pos.customerview.common.internal.util.openChild

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

internal class StateMachineImpl(
    private val stateMachineScope: CoroutineScope,
    private val stateFactory: StateFactory
) : StateMachine {

    /**
     * Starts at the uninitialized state; its onEnter is not run here but in init, after the actor
     * below exists.
     */
    private val _stateFlow = MutableStateFlow<State>(
        stateFactory
            .uninitialized(
                stateScope = stateMachineScope.openChild(),
                stateMachine = this
            )
    )

    /**
     * Exposed read-only, so the actor is the only place that publishes a new state.
     */
    override val stateFlow = _stateFlow as StateFlow<State>

    // Applies queued transitions one at a time; a transition only succeeds if it starts from the current state.
    private val transitionProcessor = stateMachineScope.actor<StateTransition<*, *>> {
        channel.consumeEach { transition ->
            if (_stateFlow.value == transition.from) {
                Timber.d("$transition (Success)")
                // onLeave must run before the cancel below, since a withContext on an
                // already-cancelled scope would throw before running it.
                withContext(transition.from.scope.coroutineContext) {
                    transition.from.onLeave()
                }
                transition.from.scope.cancel()
                // Observers may see the new state before its onEnter has finished.
                _stateFlow.emit(transition.to)
                withContext(transition.to.scope.coroutineContext) {
                    transition.to.onEnter()
                }
                // Completes the result that performStateTransition is awaiting, so the caller
                // resumes only after onEnter returns.
                transition.success()
            } else {
                Timber.d("$transition (Error — @ ${_stateFlow.value})")
                // The target state was never entered, so its scope is released here.
                transition.to.scope.cancel()
                // Reports the state that actually is current, which differs from transition.from.
                transition.error(_stateFlow.value)
            }
        }
    }

    init {
        val uninitialized = _stateFlow.value
        // Launched rather than awaited, so construction returns before onEnter completes.
        uninitialized.scope.launch { uninitialized.onEnter() }
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun <F : State, T : State> performStateTransition(from: F, to: T): StateTransitionResult<T> =
        withContext(stateMachineScope.coroutineContext) {
            val transition = StateTransition(from = from, to = to)
            // The actor's channel uses the default rendezvous capacity, so this suspends until the
            // actor takes the transition; transitions are handled in the order they are sent.
            transitionProcessor.send(transition)
            // Suspends until the actor calls success or error on this transition.
            transition.await()
        }

    /**
     * Reads the current value directly, without going through the actor's queue.
     */
    override fun <S : State> illegalStateTransition() =
        stateFactory.illegalStateTransition<S>(stateFlow.value)

    /**
     * The target state is built before queuing, so if the transition is rejected its scope is
     * cancelled by the actor.
     */
    override suspend fun <F : State> transitToPaired(
        from: F,
        connectionContext: ConnectionContext,
        previousConnectionError: PreviousConnectionError?
    ) =
        performStateTransition(
            from = from,
            to = stateFactory.paired(
                stateScope = stateMachineScope.openChild(),
                stateMachine = this@StateMachineImpl,
                connectionContext = connectionContext,
                previousConnectionError = previousConnectionError
            )
        )

    override suspend fun <F : State> transitToNotPaired(from: F, pairingFailed: Boolean) =
        performStateTransition(
            from = from,
            to = stateFactory.notPaired(
                stateScope = stateMachineScope.openChild(),
                stateMachine = this@StateMachineImpl,
                pairingFailed = pairingFailed
            )
        )

    override suspend fun <F : State> transitToPairing(from: F, pairingParams: PairingParams) =
        performStateTransition(
            from = from,
            to = stateFactory.pairing(
                stateScope = stateMachineScope.openChild(),
                stateMachine = this@StateMachineImpl,
                pairingParams = pairingParams
            )
        )

    override suspend fun <F : State> transitToConnecting(from: F, networkClient: NetworkClient, connectionContext: ConnectionContext) =
        performStateTransition(
            from = from,
            to = stateFactory.connecting(
                stateScope = stateMachineScope.openChild(),
                stateMachine = this@StateMachineImpl,
                networkClient = networkClient,
                connectionContext = connectionContext,
                connectionScope = CoroutineScope(Dispatchers.IO)
            )
        )

    override suspend fun <F : State> transitToConnected(
        from: F,
        connection: CustomerViewConnection<Message.Client, NetworkClient.Event>
    ) =
        performStateTransition(
            from = from,
            to = stateFactory.connected(
                stateScope = stateMachineScope.openChild(),
                stateMachine = this@StateMachineImpl,
                connection = connection
            )
        )
}
