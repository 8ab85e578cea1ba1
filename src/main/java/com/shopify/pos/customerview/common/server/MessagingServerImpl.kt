/*
 * Wraps a ConnectionServer with a state flag and a single Listener. start records the listener,
 * marks the state STARTING and launches event consumption on an IO coroutine before starting the
 * server. stop moves the state to STOPPED, cancels whatever scope eventsScope holds, stops the
 * server and then notifies the listener.
 */
package com.shopify.pos.customerview.common.server

import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.common.internal.server.ConnectionServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Runs a ConnectionServer and reports its events to one Listener (see consumeEvents).
 */
internal class MessagingServerImpl(
    private val connectionServer: ConnectionServer,
) : MessagingServer {

    internal var _state: ServerState = ServerState.STOPPED
    internal var listener: MessagingServer.Listener? = null
    internal var eventsScope: CoroutineScope? = null

    override val state: ServerState
        get() = _state

    /**
     * A later start replaces the listener, so only the most recent one receives events.
     */
    override fun start(listener: MessagingServer.Listener) {
        this.listener = listener
        _state = ServerState.STARTING
        // Subscribed before the server starts, so ServerStarted is not missed.
        val events = connectionServer.events
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        scope.launch { consumeEvents(scope, events) }
        connectionServer.start()
    }

    override fun stop() {
        // When the state is already STOPPED, stop neither stops the server nor calls
        // onServerStopped.
        if (_state == ServerState.STOPPED) return
        performStop()
        listener?.onServerStopped()
    }

    /**
     * Unlike stop, this does not notify the listener. It runs whatever the current state is.
     */
    internal fun performStop() {
        _state = ServerState.STOPPED
        eventsScope?.cancel()
        eventsScope = null
        connectionServer.stop()
    }

    override fun sendMessage(message: Message) {
        connectionServer.sendMessage(message)
    }
}
