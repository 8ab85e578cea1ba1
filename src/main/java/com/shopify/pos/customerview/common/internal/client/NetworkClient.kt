/*
 * Wraps a ConnectionClient, turning raw text events into typed Message events on a buffered
 * channel and serializing outgoing messages through the PayloadManager. open starts collecting
 * connection events into handle, then performs a handshake on the same channel, and only on
 * success starts the heartbeat and returns a connection that exposes the channel and sendMessage.
 * The events channel and the isClosed flag are shared by open, handle and cleanUp. A dropped
 * connection, lost heartbeat, cancelled collection or explicit close all end in cleanUp, which
 * acts only once.
 */
package com.shopify.pos.customerview.common.internal.client

import com.shopify.pos.customerview.common.Analytics
import com.shopify.pos.customerview.common.AnalyticsEvent
import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.common.common.Message.Client
import com.shopify.pos.customerview.common.common.Message.Server
import com.shopify.pos.customerview.common.internal.protocol.PayloadManager
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import timber.log.Timber

internal class NetworkClient(
    private val connectionClient: ConnectionClient,
    private val payloadManager: PayloadManager,
    internal val heartbeatManager: ClientHeartbeatManager = ClientHeartbeatManager(),
) {

    val isConnected: Boolean
        get() = connectionClient.isConnected

    sealed class Event {
        data class MessageReceived(val message: Message): Event()
        object ConnectionDropped : Event()
        data class InvalidMessageReceived(val message: String): Event()
    }
    /**
     * Set by the first cleanUp and never reset here, so later close, drop or heartbeat-loss calls
     * do nothing.
     */
    private val isClosed = AtomicBoolean(false)
    /**
     * Null before open and after cleanUp; every send uses ?., so events arriving then are
     * discarded.
     */
    private var events: Channel<Event>? = null

    suspend fun open(coroutineScope: CoroutineScope): CustomerViewConnection<Client, Event>? =
        with(connectionClient.open(coroutineScope)) {
            if (this is CustomerViewConnection) {
                // Buffered so that handle can use the non-suspending trySend from the collector
                // coroutine.
                val channel = Channel<Event>(Channel.BUFFERED)
                this@NetworkClient.events = channel
                // Collection must be running before the handshake, or ServerReady could never
                // reach the channel.
                collectIn(this.events, coroutineScope)

                val connection: CustomerViewConnection<Client, Event>? =
                    if (performHandshake(channel)) {
                        Timber.d("Handshake successful")
                        // Pings begin only after ServerReady, so the heartbeat never runs on a
                        // connection that failed the handshake.
                        coroutineScope.launch { start(heartbeatManager, coroutineScope) }
                        // The returned flow reads the same channel the handshake read from, so it
                        // only sees events after ServerReady.
                        CustomerViewConnection(channel.consumeAsFlow(), this@NetworkClient::sendMessage)
                    } else {
                        Timber.d("Handshake failed")
                        cleanUp()
                        null
                    }
                connection
            } else {
                null
            }
        }

    internal suspend fun performHandshake(events: ReceiveChannel<Event>): Boolean =
        withTimeoutOrNull(10_000L) {
            sendMessage(Client.Infrastructure.Handshake())
            // Wait for the server to be ready, or give up if the connection drops
            events.receiveAsFlow()
                .map {
                    when (it) {
                        is Event.MessageReceived -> {
                            // Other messages map to null and are filtered out, so they are
                            // consumed here and never reach the returned connection.
                            if (it.message is Server.Infrastructure.ServerReady) true else null
                        }
                        is Event.ConnectionDropped -> false
                        is Event.InvalidMessageReceived -> null
                    }
                }.filterNotNull()
                .first()
        } ?: false

    fun close() {
        cleanUp()
    }

    private fun handleConnectionDrop() {
        // Passes ConnectionDropped so a waiting handshake or consumer learns of the drop before
        // the channel reference is cleared.
        cleanUp(Event.ConnectionDropped)
    }

    private fun cleanUp(closureEvent: Event? = null) {
        if (isClosed.compareAndSet(false, true)) {
            // Sent before events is nulled; a plain close passes no event.
            closureEvent?.let { events?.trySend(it) }
            events = null
            heartbeatManager.stop()
            connectionClient.close()
        }
    }

    suspend fun sendMessage(message: Message) {
        connectionClient.sendMessage(serialize(message))
    }

    private fun serialize(message: Message): String = payloadManager.getMessagePayload(message)
    private fun deserialize(payload: String): Message? = payloadManager.getContentFromPayload(payload)

    private fun collectIn(flow: Flow<ConnectionClient.Event>, scope: CoroutineScope) {
        scope.launch {
            try {
                flow.collect { handle(it) }
            } catch (e: CancellationException) {
                close()
            }
        }
    }

    internal fun handle(event: ConnectionClient.Event) = when(event) {
        is ConnectionClient.Event.MessageReceived -> {
            // Any server payload, even one that fails to deserialize, counts as proof of liveness
            // for the heartbeat.
            heartbeatManager.onServerMessageReceived()
            val message = deserialize(event.message)
            if (message == null) {
                events?.trySend(Event.InvalidMessageReceived(event.message))
            } else if (message !is Server.Infrastructure.Pong) {
                events?.trySend(Event.MessageReceived(message))
            }
            // Makes this branch return Unit, matching the other branch.
            Unit
        }
        ConnectionClient.Event.ConnectionDropped -> handleConnectionDrop()
    }

    internal fun start(heartbeatManager: ClientHeartbeatManager, coroutineScope: CoroutineScope) {
        // The second lambda sends each ping; the third handles heartbeat loss exactly like a
        // dropped connection.
        heartbeatManager.start(
            coroutineScope,
            { sendMessage(Client.Infrastructure.Ping) },
            {
                Timber.e("Heartbeat was lost, closing connection.")
                Analytics.logEvent(AnalyticsEvent.HeatbeatLost)
                handleConnectionDrop()
            }
        )
    }
}
