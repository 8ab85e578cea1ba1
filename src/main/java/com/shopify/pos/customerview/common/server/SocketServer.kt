/*
 * Runs a TCP server that accepts one client and relays messages between it and the rest of the
 * app. start() opens the socket and waits for a client on a background scope. The client's first
 * message must be a Handshake, and its schema version decides whether the client is accepted.
 * After that, a receive loop turns each payload into a ClientMessageReceived event. sendMessage
 * encodes outgoing messages through the same PayloadManager and writes them through the shared
 * messagingManager. All outcomes reach listeners only as events on the broadcast channel, and
 * stop() tears everything down.
 */
package com.shopify.pos.customerview.common.server

import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.common.common.SCHEMA_VERSION
import com.shopify.pos.customerview.common.internal.DuplexMessagingManager
import com.shopify.pos.customerview.common.internal.DefaultDuplexMessagingManagerFactory
import com.shopify.pos.customerview.common.internal.protocol.PayloadManager
import com.shopify.pos.customerview.common.internal.server.ConnectionServer
import com.shopify.pos.customerview.common.internal.util.suspendAndWaitForResult
import java.io.IOException
import java.net.ServerSocket
import java.net.Socket
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel.Factory.BUFFERED
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.channels.ReceiveChannel
import timber.log.Timber

internal class SocketServer(
    private val payloadManager: PayloadManager,
    private val serverSocketFactory: () -> ServerSocket,
    private val messagingManagerFactory: (
        CoroutineScope,
        Socket
    ) -> DuplexMessagingManager = DefaultDuplexMessagingManagerFactory,
    private val sendMessageDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ConnectionServer {
    /**
     * Every listener reads from this channel; trySend never suspends and its result is ignored, so
     * an event that cannot be buffered is dropped.
     */
    private val broadcastChannel = BroadcastChannel<ConnectionServer.Event>(BUFFERED)
    private lateinit var serverSocket: ServerSocket
    private lateinit var serverScope: CoroutineScope
    private lateinit var messagingManager: DuplexMessagingManager

    /**
     * Each read opens a fresh subscription that sees only events sent after it was opened, so
     * subscribe before calling start().
     */
    override val events: ReceiveChannel<ConnectionServer.Event>
        get() = broadcastChannel.openSubscription()

    override fun start() {
        serverScope = CoroutineScope(Dispatchers.IO)
        serverScope.launch {
            try {
                // serverSocket is assigned only inside this coroutine, so a stop() that runs
                // before this line finds it uninitialized and skips closing it.
                serverSocket = serverSocketFactory.invoke()
                logd("Socket server started")
                broadcastChannel.trySend(ConnectionServer.Event.ServerStarted(serverSocket.localPort))
                // Only one client is accepted per start(); once that client's session ends, no
                // further connection is awaited.
                serverSocket.awaitForConnection()
            } catch (e: IOException) {
                loge("Error starting socket server", e)
                broadcastChannel.trySend(ConnectionServer.Event.ServerFailedToStart)
            }
        }
    }

    /**
     * Requires start() first, since serverScope is lateinit, and a connected client, since
     * messagingManager is set only once one connects. Started undispatched, so each message joins
     * the writer's queue in the order sendMessage is called.
     */
    override fun sendMessage(message: Message) {
        // Runs on the scope created by start(), so stop() cancels any send still in progress.
        serverScope.launch(sendMessageDispatcher, CoroutineStart.UNDISPATCHED) {
            val messagePayload = payloadManager.getMessagePayload(message)
            logd("Sending message: $messagePayload")
            sendMessage(messagePayload)
        }
    }

    /**
     * Each resource is checked with isInitialized, so stop() works before start(), before a client
     * connects, and when called twice.
     */
    override fun stop() {
        if (::serverSocket.isInitialized) {
            serverSocket.close()
        }

        if (::serverScope.isInitialized) {
            serverScope.cancel()
        }

        if (::messagingManager.isInitialized) {
            messagingManager.close()
        }
        logd("Socket server stopped")
    }

    /**
     * Throws UninitializedPropertyAccessException if no client has connected yet. A write failure
     * is reported as ClientDisconnected rather than rethrown.
     */
    internal suspend fun sendMessage(message: String) {
        try {
            messagingManager.send(message)
        } catch (e: IOException) {
            loge("Error while sending client message", e)
            broadcastChannel.trySend(ConnectionServer.Event.ClientDisconnected)
        }
    }

    private suspend fun ServerSocket.awaitForConnection() {
        try {
            val socket = suspendAndWaitForResult { accept() }
            logd("Client connected")

            // The manager gets serverScope, so cancelling that scope in stop() also ends its work.
            messagingManager = messagingManagerFactory.invoke(serverScope, socket)
            val payload = messagingManager.receive()
            val messagePayload = payloadManager.getContentFromPayload(payload)

            // For example, if SCHEMA_VERSION is N, clients at N+1 or any lower version are
            // accepted, while N+2 and above get UpdateRequired.
            if (messagePayload is Message.Client.Infrastructure.Handshake) {
                // A client schema more than one version past 5 needs an update
                if (messagePayload.schemaVersion - SCHEMA_VERSION > 1) {
                    broadcastChannel.trySend(ConnectionServer.Event.UpdateRequired)
                    messagingManager.close()
                    return
                } else {
                    broadcastChannel.trySend(ConnectionServer.Event.ClientConnected)
                    awaitForClientMessages()
                }
            } else {
                // A client that does not open with a Handshake is rejected and its connection closed.
                loge("Messaging protocol violation. Expecting Handshake message, but instead was: $messagePayload")
                broadcastChannel.trySend(ConnectionServer.Event.ClientFailedToConnect)
                messagingManager.close()
            }
        } catch (e: IOException) {
            loge("Error while awaiting client connection", e)
            broadcastChannel.trySend(ConnectionServer.Event.ClientFailedToConnect)
        }
    }

    /**
     * Returns without any event if the manager closed during the handshake.
     */
    private suspend fun awaitForClientMessages() {
        try {
            if (messagingManager.isClosed) {
                return
            }
            while (true) {
                val messagePayload = messagingManager.receive()
                logd("Received client message: $messagePayload")

                val message = payloadManager.getContentFromPayload(messagePayload)
                // Payloads that getContentFromPayload cannot turn into a Message are skipped
                // without an event.
                if (message != null) {
                    broadcastChannel.trySend(ConnectionServer.Event.ClientMessageReceived(message))
                    logd("Message received: $message")
                }
                // Checked after each message so that a close stops the loop instead of making it
                // receive again.
                if (messagingManager.isClosed) {
                    return
                }
            }
        } catch (e: ClosedReceiveChannelException) {
            // A closed receive channel ends the session quietly, with no ClientDisconnected event,
            // unlike an IOException.
            logd("Channel closed while waiting for client messages.")
        } catch (e: IOException) {
            loge("Error while waiting for client messages", e)
            broadcastChannel.trySend(ConnectionServer.Event.ClientDisconnected)
        }
    }

    /**
     * The "[CV SERVER]" prefix marks every log line from this server.
     */
    private fun logd(message: String) {
        Timber.d("[CV SERVER] $message")
    }

    private fun loge(message: String, throwable: Throwable? = null) {
        Timber.e(throwable, "[CV SERVER] $message")
    }
}
