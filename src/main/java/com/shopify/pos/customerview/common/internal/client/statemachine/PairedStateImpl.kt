/*
 * Represents the paired client state, which turns stored pairing data into a network client and
 * asks the state machine to move to connecting. On entry it starts watching for unpairing in the
 * state scope. If the connection context asks for auto-connect, it also schedules a connect after
 * the context's reconnection delay. A manual connect is refused while that scheduled connect is
 * pending; otherwise it makes one attempt with a fresh single-attempt context.
 */
package com.shopify.pos.customerview.common.internal.client.statemachine

import com.shopify.pos.customerview.common.client.statemachine.ConnectionContext
import com.shopify.pos.customerview.common.client.statemachine.PreviousConnectionError
import com.shopify.pos.customerview.common.client.statemachine.State
import com.shopify.pos.customerview.common.client.statemachine.StateTransitionResult
import com.shopify.pos.customerview.common.client.statemachine.reconnectionDelay
import com.shopify.pos.customerview.common.client.statemachine.shouldAutoConnect
import com.shopify.pos.customerview.common.client.statemachine.singleAttempt
import com.shopify.pos.customerview.common.internal.client.ClientPairingManager
import com.shopify.pos.customerview.common.internal.client.detectUnpairingIn
import com.shopify.pos.customerview.common.internal.client.NetworkClientFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class PairedStateImpl(
    scope: CoroutineScope, // state scope
    private val stateMachine: StateMachine,
    private val clientPairingManager: ClientPairingManager,
    private val networkClientFactory: NetworkClientFactory,
    override val connectionContext: ConnectionContext,
    override val previousConnectionError: PreviousConnectionError?
) : State.Paired(
    scope = scope
) {
    override fun onEnter() {
        // The watcher is tied to this state's scope. When it fires, it asks the state machine to
        // move to not-paired with pairingFailed false, which keeps an unpairing apart from a
        // failed pairing attempt.
        clientPairingManager.detectUnpairingIn(scope = scope) {
            stateMachine.transitToNotPaired(this, pairingFailed = false)
        }

        if (connectionContext.shouldAutoConnect) {
            // Schedule the connection @ scope
            scope.launch {
                delay(connectionContext.reconnectionDelay)
                connectInternal(connectionContext)
            }
        }
    }

    override suspend fun connect(): StateTransitionResult<State> {
        // If a connection is scheduled we can't do anything. (must wait for it to connect)
        return if (connectionContext.shouldAutoConnect) {
            // Returns an error result instead of starting a second attempt alongside the one
            // scheduled in onEnter.
            stateMachine.illegalStateTransition()
        } else {
            val connectionContext = ConnectionContext.singleAttempt()
            connectInternal(connectionContext)
        }
    }

    override fun onLeave() = Unit

    /**
     * Reads the currently stored connection params. It returns an illegal-transition error if no
     * params are stored, or if the state machine answers the connecting request with null.
     */
    private suspend fun connectInternal(connectionContext: ConnectionContext): StateTransitionResult<State> {
        val pairedConnectionParams = clientPairingManager
            .storedConnectionParams
            .value
        return if (pairedConnectionParams != null) {
            val networkClient = networkClientFactory.create(pairedConnectionParams)
            stateMachine.transitToConnecting(this, networkClient, connectionContext)
                ?: stateMachine.illegalStateTransition()
        } else {
            stateMachine.illegalStateTransition()
        }
    }
}
