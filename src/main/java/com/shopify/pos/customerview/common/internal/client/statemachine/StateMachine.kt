/*
 * Declares the customer-view client's transitions between its connection states and exposes the
 * current state as a StateFlow. Each transition takes the state it starts from as a generic
 * argument, plus the data the target state needs. It suspends until a StateTransitionResult typed
 * to that target state comes back.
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
import kotlinx.coroutines.flow.StateFlow

internal interface StateMachine {

    /**
     * Current state for observers; the transit methods below are the declared way to move between
     * states.
     */
    val stateFlow: StateFlow<State>

    suspend fun <F : State> transitToConnecting(
        from: F,
        networkClient: NetworkClient,
        connectionContext: ConnectionContext
    ): StateTransitionResult<State.Connecting>

    suspend fun <F : State> transitToPairing(
        from: F,
        pairingParams: PairingParams
    ): StateTransitionResult<State.Pairing>

    suspend fun <F : State> transitToPaired(
        from: F,
        connectionContext: ConnectionContext,
        previousConnectionError: PreviousConnectionError?
    ): StateTransitionResult<State.Paired>

    /**
     * pairingFailed separates a failed pairing attempt from simply having no pairing; the
     * uninitialized state passes false.
     */
    suspend fun <F : State> transitToNotPaired(
        from: F,
        pairingFailed: Boolean,
    ): StateTransitionResult<State.NotPaired>

    suspend fun <F : State> transitToConnected(
        from: F,
        connection: CustomerViewConnection<Message.Client, NetworkClient.Event>
    ): StateTransitionResult<State.Connected>

    /**
     * Builds an Error result for target type S without performing any transition, for callers that
     * reject a requested move.
     */
    fun <S : State> illegalStateTransition(): StateTransitionResult.Error<S>
}
