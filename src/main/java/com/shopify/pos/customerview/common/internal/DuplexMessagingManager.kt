/*
 * Wraps a socket in two coroutine pipelines: a producer that keeps reading messages from the input
 * stream, and an actor that writes queued messages to the output stream one at a time. receive()
 * takes the next read result and rethrows read failures. send() queues a request and suspends
 * until the actor has written it or failed. Both pipelines start lazily on first use inside a
 * child scope; close() marks the manager closed, closes the socket to unblock pending I/O, and
 * cancels that scope. The closed flag lets both pipelines tell a socket error caused by close()
 * from a real one.
 */
package com.shopify.pos.customerview.common.internal

import com.shopify.pos.customerview.common.internal.util.openChild
import com.shopify.pos.customerview.common.internal.util.readMessage
import com.shopify.pos.customerview.common.internal.util.writeMessage
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import java.net.SocketException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.isActive

class DuplexMessagingManager(
        coroutineScope: CoroutineScope,
        private val socket: Socket
) : Closeable {
    /**
     * Set only by close(), and read by both pipelines whenever a SocketException arrives.
     */
    var isClosed: Boolean = false
        private set

    private val messagingScope = coroutineScope.openChild()

    /**
     * Created on the first receive(), so the read loop does not start until someone asks for a
     * message.
     */
    private val incomingChannel: ReceiveChannel<ReceiveMessageResult> by lazy {
        messagingScope.incomingChannel(socket.getInputStream())
    }

    private val outgoingChannel: SendChannel<SendMessageRequest> by lazy {
        messagingScope.outgoingChannel(socket.getOutputStream())
    }

    suspend fun receive(): String {
        return when (val result = incomingChannel.receive()) {
            is ReceiveMessageResult.Success -> result.message
            is ReceiveMessageResult.Failure -> throw result.cause // throw exceptions out of receive
        }
    }

    suspend fun send(message: String) {
        SendMessageRequest(message).also { request ->
            outgoingChannel.send(request)
            // Suspends until the actor has written this message, and rethrows any failure it
            // recorded on the request.
            request.await()
        }
    }

    override fun close() {
        // Set before the socket is closed, so the SocketException that closing raises in a blocked
        // read or write is already treated as expected.
        isClosed = true
        socket.close()
        messagingScope.cancel()
    }

    private fun CoroutineScope.incomingChannel(inputStream: InputStream) =
            produce<ReceiveMessageResult> {
                try {
                    while (isActive) {
                        // The read blocks, so this loop ends only through an exception; isActive
                        // is checked between messages.
                        send(ReceiveMessageResult.Success(inputStream.readMessage()))
                    }
                } catch (e: SocketException) {
                    // if isClosed is true, then the socket was closed by close(), so ignore this exception
                    if (!isClosed) {
                        send(ReceiveMessageResult.Failure(e))
                    }
                } catch (e: IOException) {
                    send(ReceiveMessageResult.Failure(e))
                }
            }

    private fun CoroutineScope.outgoingChannel(outputStream: OutputStream) =
            actor<SendMessageRequest> {
                for (request in channel) {
                    try {
                        outputStream.writeMessage(request.message)
                        request.complete()
                    } catch (e: SocketException) {
                        // if isClosed is true, then the socket was closed by close(), so ignore this exception
                        if (!isClosed) {
                            request.completeExceptionally(e)
                        } else {
                            // Once close() has run, waiting senders get a cancellation instead of
                            // the raw socket error.
                            request.completeExceptionally(CancellationException("Messaging closed"))
                        }
                    } catch (e: IOException) {
                        request.completeExceptionally(e)
                    }

                }
            }

    private sealed class ReceiveMessageResult {
        data class Success(val message: String) : ReceiveMessageResult()
        data class Failure(val cause: Throwable) : ReceiveMessageResult()
    }

    /**
     * Pairs a message with a deferred that the actor completes once the write succeeds or fails.
     */
    private class SendMessageRequest(val message: String) {
        private val response = CompletableDeferred<Unit>()

        suspend fun await() {
            response.await()
        }

        fun complete() = response.complete(Unit)

        fun completeExceptionally(exception: Throwable) = response.completeExceptionally(exception)
    }
}
