/*
 * Builds the concrete state objects, injecting the shared pairing manager and network client
 * factory so callers only pass the scope, the state machine and per-state data. Each call returns
 * a new instance and nothing is cached, so the factory can be called again for every transition.
 * The illegal-transition error just wraps the current state.
 */
package com.shopify.pos.customerview.common.internal.client.statemachine

import com.shopify.pos.customerview.common.client.PairingParams
import com.shopify.pos.customerview.common.client.statemachine.ConnectionContext
import com.shopify.pos.customerview.common.client.statemachine.PreviousConnectionError
import com.shopify.pos.customerview.common.client.statemachine.State
import com.shopify.pos.customerview.common.client.statemachine.StateTransitionResult
import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.common.internal.client.ClientPairingManager
import com.shopify.pos.customerview.common.internal.client.CustomerViewConnection
import com.shopify.pos.customerview.common.internal.client.NetworkClient
import com.shopify.pos.customerview.common.internal.client.NetworkClientFactory
import kotlinx.coroutines.CoroutineScope

/**
 * These two dependencies are held once here and passed only to the states whose builders below
 * need them.
 */
internal class StateFactoryImpl(
    private val clientPairingManager: ClientPairingManager,
    private val networkClientFactory: NetworkClientFactory
) : StateFactory {

    /**
     * The target type is inferred at the call site, so this one method serves every expected state
     * type.
     */
    override fun <S : State> illegalStateTransition(
        currentState: State
    ): StateTransitionResult.Error<S> =
        StateTransitionResult.Error(currentState)

    /**
     * Overrides return the concrete classes, which narrows the interface's declared state types.
     */
    override fun uninitialized(
        stateScope: CoroutineScope, // state scope
        stateMachine: StateMachine,
    ) = UninitializedStateImpl(
        scope = stateScope,
        stateMachine = stateMachine,
        clientPairingManager = clientPairingManager
    )

    /**
     * Paired gets both dependencies because it reads stored connection params and creates the
     * network client itself.
     */
    override fun paired(
        stateScope: CoroutineScope, // state scope
        stateMachine: StateMachine,
        connectionContext: ConnectionContext,
        previousConnectionError: PreviousConnectionError?,
    ) = PairedStateImpl(
        scope = stateScope,
        stateMachine = stateMachine,
        clientPairingManager = clientPairingManager,
        networkClientFactory = networkClientFactory,
        connectionContext = connectionContext,
        previousConnectionError = previousConnectionError
    )

    /**
     * Not-paired gets neither dependency; it only records whether pairing failed.
     */
    override fun notPaired(
        stateScope: CoroutineScope, // state scope
        stateMachine: StateMachine,
        pairingFailed: Boolean
    ) = NotPairedStateImpl(
        scope = stateScope,
        stateMachine = stateMachine,
        pairingFailed = pairingFailed
    )

    /**
     * Pairing gets only the pairing manager, which carries out the pairing attempt.
     */
    override fun pairing(
        stateScope: CoroutineScope, // state scope
        stateMachine: StateMachine,
        pairingParams: PairingParams
    ) = PairingStateImpl(
        scope = stateScope,
        stateMachine = stateMachine,
        clientPairingManager = clientPairingManager,
        pairingParams = pairingParams
    )

    /**
     * The network client arrives ready-made from the caller, so connecting gets the pairing
     * manager, that client and the separate connection scope, but not the client factory.
     */
    override fun connecting(
        stateScope: CoroutineScope, // state scope
        stateMachine: StateMachine,
        networkClient: NetworkClient,
        connectionContext: ConnectionContext,
        connectionScope: CoroutineScope // connection scope
    ) = ConnectingStateImpl(
        scope = stateScope,
        stateMachine = stateMachine,
        clientPairingManager = clientPairingManager,
        networkClient = networkClient,
        connectionContext = connectionContext,
        connectionScope = connectionScope
    )

    /**
     * Connected gets the pairing manager and the connection object it is handed.
     */
    override fun connected(
        stateScope: CoroutineScope, // state scope
        stateMachine: StateMachine,
        connection: CustomerViewConnection<Message.Client, NetworkClient.Event>
    ) = ConnectedStateImpl(
        scope = stateScope,
        stateMachine = stateMachine,
        clientPairingManager = clientPairingManager,
        connection = connection
    )
}
