/*
 * Declares how each client state, and the illegal-transition error, is built, so the state machine
 * can create states without knowing their concrete classes. Every builder takes the scope the new
 * state runs in and the state machine it reports back to. The remaining parameters carry what that
 * particular state needs from the transition that created it.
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
import kotlinx.coroutines.CoroutineScope

internal interface StateFactory {
    /**
     * Wraps the state that refused a transition in an error result; the type parameter lets that
     * error stand in for any expected target state type.
     */
    fun <S : State> illegalStateTransition(currentState: State): StateTransitionResult.Error<S>

    fun uninitialized(
        stateScope: CoroutineScope, // state scope
        stateMachine: StateMachine,
    ): State.Uninitialized

    fun paired(
        stateScope: CoroutineScope, // state scope
        stateMachine: StateMachine,
        connectionContext: ConnectionContext,
        previousConnectionError: PreviousConnectionError?
    ): State.Paired

    fun notPaired(
        stateScope: CoroutineScope, // state scope
        stateMachine: StateMachine,
        pairingFailed: Boolean
    ): State.NotPaired

    fun pairing(
        stateScope: CoroutineScope, // state scope
        stateMachine: StateMachine,
        pairingParams: PairingParams
    ): State.Pairing

    /**
     * Unlike the other builders, this one takes a second scope for the connection itself, separate
     * from the state scope.
     */
    fun connecting(
        stateScope: CoroutineScope, // state scope
        stateMachine: StateMachine,
        networkClient: NetworkClient,
        connectionContext: ConnectionContext,
        connectionScope: CoroutineScope // connection scope
    ): State.Connecting

    fun connected(
        stateScope: CoroutineScope, // state scope
        stateMachine: StateMachine,
        connection: CustomerViewConnection<Message.Client, NetworkClient.Event>
    ): State.Connected
}
