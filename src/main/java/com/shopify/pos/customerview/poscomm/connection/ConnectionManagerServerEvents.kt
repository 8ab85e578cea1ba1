/*
 * Drains the server's event channel as a flow and maps each event onto ConnectionManager
 * reactions: connection callbacks, message dispatch, global state changes and analytics. The call
 * suspends until the channel is closed, so it belongs in a long-lived coroutine, and the channel
 * can be consumed by only one collector.
 */
package com.shopify.pos.customerview.poscomm.connection

import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.common.server.CustomerViewServer
import com.shopify.pos.customerview.state.StateManager

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow

import timber.log.Timber

internal suspend fun ConnectionManager.collectServerEvents() {
    customerViewServer.events.consumeAsFlow().collect { event ->
        when (event) {
            is CustomerViewServer.Event.ClientConnected -> {
                Timber.d("Client connected")
                clientConnected()
                // The persistent service starts only after a client has connected, using the
                // manager's context and notification delegate.
                customerViewServer.startPersistentService(
                    context,
                    notificationDelegate
                )
            }
            is CustomerViewServer.Event.MessageReceived -> {
                Timber.d("Client message received: ${event.message}")
                // The cast assumes every received message is a client message; any other type
                // throws ClassCastException out of collect.
                handleIncomingMessage(event.message as Message.Client)
            }
            is CustomerViewServer.Event.ClientDisconnected -> {
                Timber.d("Client disconnected")
                stateManager.transitionToState(StateManager.GlobalState.Disconnected)
            }
            is CustomerViewServer.Event.ClientFailedToConnect -> {
                Timber.d("Client failed to connect")
                clientFailedToConnect()
            }
            CustomerViewServer.Event.HeartbeatLost -> {
                Timber.d("Heartbeat lost")
                // A lost heartbeat is treated like a disconnect and is also reported to analytics.
                stateManager.transitionToState(StateManager.GlobalState.Disconnected)
                analyticsTracker.heartbeatLost()
            }
            CustomerViewServer.Event.Stopped -> {
                Timber.d("Server stopped")
                serverStopped()
            }
            CustomerViewServer.Event.UpdateRequired -> {
                Timber.d("App update required")
                updateRequired()
            }
        }
    }
}
