/*
 * Drives a MessagingServerImpl from ConnectionServer events by updating its state and then calling
 * its listener for each event.
 */
package com.shopify.pos.customerview.common.server

import com.shopify.pos.customerview.common.internal.server.ConnectionServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow

internal suspend fun MessagingServerImpl.consumeEvents(
    eventsScope: CoroutineScope,
    eventsChannel: ReceiveChannel<ConnectionServer.Event>,
) {
    // Stores the scope on the server before any event is handled.
    this.eventsScope = eventsScope
    // Suspends until the channel closes or the caller is cancelled; consumeAsFlow allows only one
    // collector and cancels the channel when collection ends.
    eventsChannel.consumeAsFlow().collect { event ->
        when (event) {
            is ConnectionServer.Event.ServerStarted -> {
                // State changes happen even when no listener is set, because each listener call is
                // null-safe.
                _state = ServerState.STARTED
                listener?.onServerStarted(event.port)
            }
            is ConnectionServer.Event.ServerFailedToStart -> {
                // State is STOPPED before the listener runs, and performStop follows after it.
                _state = ServerState.STOPPED
                listener?.onServerFailedToStart()
                performStop()
            }
            is ConnectionServer.Event.UpdateRequired -> listener?.onUpdateRequired()
            is ConnectionServer.Event.ClientConnected -> {
                _state = ServerState.CONNECTED
                listener?.onClientConnected()
            }
            is ConnectionServer.Event.ClientFailedToConnect -> listener?.onClientFailedToConnect()
            is ConnectionServer.Event.ClientMessageReceived -> listener?.onClientMessageReceived(
                event.message,
            )
            is ConnectionServer.Event.ClientDisconnected -> {
                // A disconnect moves the state back to STARTED instead of STOPPED.
                _state = ServerState.STARTED
                listener?.onClientDisconnected()
            }
        }
    }
}
