/*
 * Serves an SslContextBundle certificate, base64-encoded, to any TCP client on a fixed port,
 * writing it once per connection and then closing that connection. start and stop share a Mutex,
 * so they never run at the same time. start opens the ServerSocket and launches an accept loop in
 * a new IO scope. stop closes the socket, which ends that loop through a SocketException so the
 * scope cancels itself. A server counts as started only while its socket is set and open, so
 * calling start after stop builds a new socket and scope.
 */
package com.shopify.pos.customerview.common.internal.server

import com.shopify.pos.customerview.common.internal.util.suspendAndWaitForResult
import com.shopify.pos.customerview.common.internal.util.toBase64
import com.shopify.pos.customerview.common.internal.util.writeMessage
import java.io.IOException
import java.net.ServerSocket
import java.net.SocketException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

class CertificateServer internal constructor(
    sslContextBundle: SslContextBundle,
    private val serverSocketFactory: (Int) -> ServerSocket = { port -> ServerSocket(port) },
) {

    private lateinit var scope: CoroutineScope
    private lateinit var serverSocket: ServerSocket

    // With LazyThreadSafetyMode.NONE the first read computes the fingerprint without locking, so
    // concurrent first reads are not guarded.
    val certificateFingerprint: String by lazy(LazyThreadSafetyMode.NONE) {
        sslContextBundle.certificate.fingerprint
    }
    // Encoded once at construction, so every client receives the same string.
    private val certificateData = sslContextBundle.certificate.encoded.toBase64()

    private val mutex = Mutex()

    private fun isStarted(): Boolean {
        return ::serverSocket.isInitialized && !serverSocket.isClosed
    }

    /**
     * Starts the server that serves the certificate to clients
     *
     * @return The server's port number, or null if the server socket could not be created
     */
    suspend fun start(): Int? = mutex.withLock {
        // A second start returns the existing port without opening another socket or scope.
        if (isStarted()) return serverSocket.localPort

        scope = CoroutineScope(Dispatchers.IO)

        val socket = withContext(scope.coroutineContext) {
            createServerSocket(SERVER_PORT)
        } ?: return null
        serverSocket = socket
        Timber.d("Certificate being served at port ${socket.localPort}")

        scope.launch(Dispatchers.IO) {
            try {
                acceptClientConnections(socket)
            } catch (e: SocketException) {
                Timber.d("Certificate socket closed")
            }

            // Reached once the accept loop ends, for example after stop closes the socket;
            // cancelling releases this scope.
            scope.cancel()
        }

        return serverSocket.localPort
    }

    private fun createServerSocket(sslPort: Int): ServerSocket? {
        return try {
            serverSocketFactory(sslPort)
        } catch (e: IOException) {
            Timber.e(e, "Unexpected error - could not create certificate server")
            null
        }
    }

    suspend fun stop() {
        mutex.withLock {
            // A stop before start, or a repeated stop, does nothing.
            if (!isStarted()) return

            Timber.e("Stopping certificate server...")

            withContext(Dispatchers.IO) {
                try {
                    suspendAndWaitForResult { serverSocket.close() }
                } catch (e: IOException) {
                    Timber.d(e, "Unexpected exception while closing server socket")
                }
            }
        }
    }

    /**
     *
     * Provides the application's SSL certificate then closes the client connection
     *
     */
    private fun acceptClientConnections(serverSocket: ServerSocket) {
        while (!serverSocket.isClosed) {
            try {
                respond(serverSocket)
            } catch (e: IOException) {
                // A failure with one client is only logged, and the loop goes back to accepting
                // the next client.
                Timber.d(e, "Failed to provide CV certificate to client")
            }
        }
    }

    private fun respond(socket: ServerSocket) {
        socket
            .accept()
            .getOutputStream()
            .use { outputStream ->
                outputStream.writeMessage(certificateData)
            }
    }

    companion object {
        private const val SERVER_PORT = 27000
    }
}
