/*
 * Opens a socket connection and wraps it in a duplex messaging manager, then returns a flow of
 * events plus a send function. open stores the scope, builds the manager inside
 * suspendAndWaitForResult, creates a buffered event channel and launches a loop that forwards each
 * received string as a MessageReceived event. Send and receive IOExceptions go through
 * connectionDropped, which emits ConnectionDropped and then calls close to tear down the manager
 * and the channel. sendMessage only works after open succeeds, and close does nothing while no
 * scope is stored.
 */
package com.shopify.pos.customerview.common.internal.client

import com.shopify.pos.customerview.common.internal.DuplexMessagingManager
import com.shopify.pos.customerview.common.internal.DefaultDuplexMessagingManagerFactory
import com.shopify.pos.customerview.common.internal.util.suspendAndWaitForResult

import java.io.IOException
import java.net.Socket

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

import timber.log.Timber

internal class SocketClient(
    private val clientSocketFactory: () -> Socket,
    private val messagingManagerFactory: (CoroutineScope, Socket) -> DuplexMessagingManager = DefaultDuplexMessagingManagerFactory
) : ConnectionClient {

    override var isConnected = false
        private set
    private lateinit var messagingManager: DuplexMessagingManager
    private lateinit var _events: Channel<ConnectionClient.Event>
    private var connectionScope: CoroutineScope? = null
    private val logPrefix = "[CV CLIENT]"

    override suspend fun open(coroutineScope: CoroutineScope): CustomerViewConnection<String, ConnectionClient.Event>? {
        connectionScope = coroutineScope
        try {
            // If the manager factory throws IOException, the new socket is closed before
            // rethrowing, and the outer catch then returns null.
            messagingManager = suspendAndWaitForResult {
                val socket = clientSocketFactory()

                try {
                    messagingManagerFactory(coroutineScope, socket)
                } catch (e: IOException) {
                    socket.close()
                    throw e
                }
            }
            isConnected = true
            logd("Connection established with server")

            _events = Channel(Channel.BUFFERED)

            // start a dedicated routine to listen for server messages
            coroutineScope.launch { waitForServerMessages() }

            // The flow comes from consumeAsFlow, so it can be collected only once.
            return CustomerViewConnection(_events.consumeAsFlow(), this::sendMessage)
        } catch (e: IOException) {
            loge("Error connecting to server", e)
            isConnected = false

            return null
        }
    }

    override fun close() {
        // Because the scope is cleared below, every close after the first does nothing.
        connectionScope?.let {
            if (::messagingManager.isInitialized) {
                messagingManager.close()
            }
            logd("Client disconnected from server")
            connectionScope = null
            isConnected = false

            // the channel is missing when opening the connection failed
            if (::_events.isInitialized) {
                _events.close()
            }
        }
    }

    override suspend fun sendMessage(message: String) {
        // Messages sent before a successful open or after close are dropped with only a log entry.
        if (!isConnected) {
            loge("Unable to send message, not connected to server")

            return
        }

        try {
            messagingManager.send(message)
            logd("Sent message: $message")
        } catch (e: IOException) {
            loge("Error while sending message to server", e)
            connectionDropped()
        }
    }

    private suspend fun waitForServerMessages() {
        try {
            while (!messagingManager.isClosed) {
                val messageReceived = messagingManager.receive()
                logd("Message received: $messageReceived")
                // The trySend result is ignored, so a message is lost if the channel is full or
                // already closed.
                _events.trySend(ConnectionClient.Event.MessageReceived(messageReceived))
            }
        } catch (e: ClosedReceiveChannelException) {
            logd("Channel closed while waiting for server messages.")
        } catch (e: IOException) {
            loge("Error while waiting for server messages", e)
            connectionDropped()
        }
    }

    private fun connectionDropped() {
        // Holding the lock while close sets isConnected to false means that if sending and
        // receiving fail together, ConnectionDropped is emitted and close runs only once.
        synchronized(this) {
            if (isConnected) {
                // The event is queued before close so it enters the channel before the channel is
                // closed.
                _events.trySend(ConnectionClient.Event.ConnectionDropped)
                close()
            }
        }
    }

    private fun logd(message: String) {
        Timber.d("$logPrefix $message")
    }

    private fun loge(message: String, throwable: Throwable? = null) {
        Timber.e(throwable, "$logPrefix $message")
    }
}
