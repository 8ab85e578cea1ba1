/*
 * Starts and stops a customer-view server made of a certificate server and a messaging server, and
 * turns the messaging server's callbacks into events for subscribers. start checks that the server
 * is stopped and reads the Wi-Fi IP address. It then starts the certificate server and suspends
 * until the messaging server reports its port through a ListenerAdapter, and returns a connection
 * string built from these values. Once a client connects, the adapter starts a heartbeat monitor,
 * sends a ready message and streams device info while the state stays CONNECTED. stop tears down
 * both servers and the heartbeat asynchronously in serverScope and clears the cached connection
 * string.
 */
package com.shopify.pos.customerview.common.server

import android.content.Context

import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.common.internal.PersistentServiceManager
import com.shopify.pos.customerview.common.internal.protocol.PayloadManager
import com.shopify.pos.customerview.common.internal.server.CertificateServer
import com.shopify.pos.customerview.common.internal.server.DeviceInfoEmitter
import com.shopify.pos.customerview.common.internal.server.HeartbeatMonitorJob
import com.shopify.pos.customerview.common.internal.util.NetworkManager

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import timber.log.Timber

class CustomerViewServer internal constructor(
    private val serverScope: CoroutineScope,
    private val certificateServer: CertificateServer,
    internal val messagingServer: MessagingServer,
    private val payloadManager: PayloadManager,
    private val networkManager: NetworkManager,
    private val deviceInfoEmitter: DeviceInfoEmitter,
    private val heartbeatMonitorJob: HeartbeatMonitorJob = HeartbeatMonitorJob(serverScope),
    private val persistentServiceManager: PersistentServiceManager = PersistentServiceManager()
) {

    val state
        get() = messagingServer.state

    private val _events: BroadcastChannel<Event> =
        BroadcastChannel(Channel.BUFFERED)

    /**
     * Each read opens a new subscription, so a caller should read this once and keep the channel;
     * a subscription receives only events sent after it was opened.
     */
    val events: ReceiveChannel<Event>
        get() = _events.openSubscription()

    /**
     * Set only by a successful start and cleared inside stop's coroutine; start uses it to answer
     * AlreadyStarted.
     */
    private var connectionString: String? = null

    suspend fun start(): StartServerResult {
        // Any state other than STOPPED returns the cached string as AlreadyStarted; if none is
        // cached, for example when the state is not STOPPED but no start has succeeded, it reports
        // an Unknown failure instead.
        if (state != ServerState.STOPPED) {
            return connectionString?.let { StartServerResult.AlreadyStarted(it) }
                ?: StartServerResult.Failure(StartServerResult.Failure.Reason.Unknown)
        }
        val serverIPAddress = networkManager.getCurrentWifiIpAddress()
        if (serverIPAddress == null) {
            val startServerFailure = StartServerResult.Failure(StartServerResult.Failure.Reason.IPAddressError)
            Timber.e("Failed to get device's IP Address")
            return startServerFailure
        }
        val certificateServerPort = certificateServer.start()
        if (certificateServerPort == null) {
            val startServerFailure = StartServerResult.Failure(StartServerResult.Failure.Reason.CertificateServerError)
            Timber.e("Failed to start Certificate Server")
            return startServerFailure
        }
        // Suspends until the listener reports a port or a start failure; on failure, stop also
        // shuts down the certificate server that was already started.
        val messagingServerPort = start(messagingServer)
        if (messagingServerPort == null) {
            val startServerFailure = StartServerResult.Failure(StartServerResult.Failure.Reason.MessagingServerError)
            Timber.e("Failed to start Messaging Server")
            stop()
            return startServerFailure
        }
        // For address A with ports 8000 and 8001, this gives "A;8000;8001;<certificate
        // fingerprint>;5", which is cached and returned.
        return buildConnectionString(serverIPAddress, certificateServerPort, messagingServerPort)
            .also { connectionString = it }
            .let { StartServerResult.Success(it) }
    }

    private fun produceIn(
        emitter: DeviceInfoEmitter,
        coroutineScope: CoroutineScope
    ) {
        coroutineScope.launch {
            // takeWhile checks the state before each emitted value, so the first value produced
            // after the state leaves CONNECTED ends the collection.
            emitter.emit().takeWhile {
                messagingServer.state == ServerState.CONNECTED
            }.collect {
                sendMessage(it)
            }
        }
    }

    private fun buildConnectionString(
        serverIPAddress: String,
        certificateServerPort: Int,
        messageServerPort: Int
    ) = "$serverIPAddress;$certificateServerPort;$messageServerPort;" +
            "${certificateServer.certificateFingerprint};5"

    fun sendMessage(message: Message) {
        messagingServer.sendMessage(message)
    }

    fun stop() {
        // Teardown runs in a launched coroutine, so stop returns at once; connectionString is
        // cleared only after the messaging server, certificate server and heartbeat have been
        // stopped in that order.
        serverScope.launch {
            messagingServer.stop()
            certificateServer.stop()
            heartbeatMonitorJob.cancel()
            connectionString = null
        }
    }

    fun startPersistentService(context: Context, notificationDelegate: ServiceNotificationDelegate) {
        persistentServiceManager.startPersistentService(context, notificationDelegate)
    }

    fun stopPersistentService(context: Context) {
        persistentServiceManager.stopPersistentService(context)
    }


    /**
     * The same ListenerAdapter resumes this coroutine with the port, or with null on failure, and
     * afterwards keeps receiving client callbacks for as long as the server runs.
     */
    internal suspend fun start(server: MessagingServer) = suspendCancellableCoroutine<Int?> { continuation ->
        server.start(ListenerAdapter(_events, continuation))
    }

    inner class ListenerAdapter(val channel: BroadcastChannel<Event>, val continuation: Continuation<Int?>) :
        MessagingServer.Listener {

        override fun onServerStarted(port: Int) {
            continuation.resume(port)
        }

        override fun onServerFailedToStart() {
            continuation.resume(null)
        }

        override fun onClientConnected() {
            // If the heartbeat is lost, the servers are stopped and HeartbeatLost is sent on the
            // same broadcast channel that the adapter holds.
            heartbeatMonitorJob.start {
                Timber.e("Client heartbeat was lost, closing connection.")
                stop()
                _events.trySend(Event.HeartbeatLost)
            }
            sendMessage(Message.Server.Infrastructure.ServerReady)
            produceIn(deviceInfoEmitter, serverScope)
            channel.trySend(Event.ClientConnected)
        }

        override fun onClientFailedToConnect() {
            stop()
            channel.trySend(Event.ClientFailedToConnect)
        }

        override fun onClientMessageReceived(message: Message) {
            // Any client message counts as a heartbeat; a Ping is answered with Pong and not
            // forwarded, while Disconnected stops the server and is still forwarded.
            heartbeatMonitorJob.restart()
            val event = when (message) {
                is Message.Client.Infrastructure.Ping -> {
                    sendMessage(Message.Server.Infrastructure.Pong)
                    null
                }
                is Message.Client.Connectivity.Disconnected -> {
                    stop()
                    Event.MessageReceived(message)
                }
                else -> Event.MessageReceived(message)
            }
            event?.let { channel.trySend(it) }
        }

        override fun onClientDisconnected() {
            // A disconnect that arrives once the server is already STOPPED is ignored, so it
            // causes no second stop and no ClientDisconnected event.
            if (state == ServerState.STOPPED) {
                // ignore
            } else {
                stop()
                channel.trySend(Event.ClientDisconnected)
            }
        }

        override fun onServerStopped() {
            channel.trySend(Event.Stopped)
        }

        override fun onUpdateRequired() {
            stop()
            channel.trySend(Event.UpdateRequired)
        }
    }

    sealed class Event {

        object ClientConnected : Event()

        object ClientFailedToConnect : Event()

        data class MessageReceived(val message: Message) : Event() {
            override fun toString(): String {
                // Returns only the class name, so the wrapped message's contents are left out
                // wherever the event is printed.
                return this.javaClass.name
            }
        }

        object ClientDisconnected : Event()

        object HeartbeatLost : Event()

        object Stopped : Event()

        object UpdateRequired : Event()
    }

    sealed class StartServerResult {
        data class Success(val connectionString: String) : StartServerResult()
        data class AlreadyStarted(val connectionString: String) : StartServerResult()
        data class Failure(val reason: Reason) : StartServerResult() {
            /**
             * CertificateServerError and MessagingServerError name the start step that failed;
             * Unknown is used only when the state is not STOPPED and no connection string is
             * cached.
             */
            enum class Reason {
                IPAddressError,
                CertificateServerError,
                MessagingServerError,
                Unknown
            }
        }
    }
}
