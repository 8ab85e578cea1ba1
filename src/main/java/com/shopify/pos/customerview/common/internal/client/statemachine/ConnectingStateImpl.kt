/*
 * Runs the connecting phase of the client state machine. On entry it starts watching for unpairing
 * and launches one attempt to open a connection. A returned connection moves the machine to
 * connected. Any other result sends it back to paired with a new-attempt context and a
 * failed-to-connect error. Leaving needs no cleanup.
 */
package com.shopify.pos.customerview.common.internal.client.statemachine

import com.shopify.pos.customerview.common.client.statemachine.ConnectionContext
import com.shopify.pos.customerview.common.client.statemachine.PreviousConnectionError
import com.shopify.pos.customerview.common.client.statemachine.State
import com.shopify.pos.customerview.common.client.statemachine.newAttempt
import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.common.internal.client.ClientPairingManager
import com.shopify.pos.customerview.common.internal.client.CustomerViewConnection
import com.shopify.pos.customerview.common.internal.client.NetworkClient
import com.shopify.pos.customerview.common.internal.client.detectUnpairingIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ConnectingStateImpl(
    scope: CoroutineScope,
    private val stateMachine: StateMachine,
    private val clientPairingManager: ClientPairingManager,
    private val networkClient: NetworkClient,
    override val connectionContext: ConnectionContext,
    private val connectionScope: CoroutineScope
) : State.Connecting(scope) {

    override fun onEnter() {
        // Unpairing during the attempt goes straight to not-paired; no connection exists yet to
        // notify.
        clientPairingManager.detectUnpairingIn(scope) {
            stateMachine.transitToNotPaired(this, false)
        }

        // Launched so that onEnter returns without waiting for the network open.
        scope.launch {
            openConnection()
        }
    }

    private suspend fun openConnection() {
        // The connection is opened with connectionScope rather than this state's scope and is
        // handed as is to the connected state.
        when (val connection = networkClient.open(connectionScope)) {
            is CustomerViewConnection<Message.Client, NetworkClient.Event> -> {
                stateMachine.transitToConnected(this, connection)
            }

            else -> {
                // newAttempt derives the context for the next try from the current one.
                stateMachine.transitToPaired(
                    from = this,
                    connectionContext = connectionContext.newAttempt(),
                    previousConnectionError = PreviousConnectionError.FAILED_TO_CONNECT
                )
            }
        }
    }

    override fun onLeave() {
    }
}
