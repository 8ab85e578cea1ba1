/*
 * Tests CustomerViewServer wired from real parts on loopback ports the system picks. The cases are
 * a heartbeat timeout, the schema-version handshake, a client that skips the handshake, and the
 * foreground service. Each test builds a fresh server from a shared TLS bundle, payload manager
 * and supervisor scope. The client side uses the same bundle's SSL context and certificate, so TLS
 * connects without pairing. The messaging port is read back from the connection string that start
 * returns, since the server binds port 0.
 */
package com.shopify.pos.customerview.common.server

import com.shopify.pos.customerview.common.PairingParamsParser
import com.shopify.pos.customerview.common.ParsingResult
import com.shopify.pos.customerview.common.await
import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.common.internal.BatteryMonitor
import com.shopify.pos.customerview.common.internal.client.ConnectionParams
import com.shopify.pos.customerview.common.internal.client.NetworkClient
import com.shopify.pos.customerview.common.internal.client.NetworkClientFactory
import com.shopify.pos.customerview.common.internal.protocol.PayloadManagerImpl
import com.shopify.pos.customerview.common.internal.serialization.JsonSerializationStrategy
import com.shopify.pos.customerview.common.internal.server.CertificateServer
import com.shopify.pos.customerview.common.internal.server.ConnectionServerProvider
import com.shopify.pos.customerview.common.internal.server.DeviceInfoEmitter
import com.shopify.pos.customerview.common.internal.server.HeartbeatMonitorJob
import com.shopify.pos.customerview.common.internal.server.SslContextBundleImpl
import com.shopify.pos.customerview.common.internal.util.NetworkManager
import com.shopify.pos.customerview.common.internal.util.writeMessage
import com.shopify.pos.customerview.common.playDevice
import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.os.Looper
import com.shopify.pos.customerview.common.internal.CustomerViewService
import java.net.InetAddress
import java.net.ServerSocket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

/**
 * A CustomerViewServer put together as CustomerView.initAsServer does, but on free ports.
 */
@RunWith(RobolectricTestRunner::class)
class CustomerViewServerTest {
    private val app = RuntimeEnvironment.getApplication().also { playDevice(it) }
    private val payloadManager = PayloadManagerImpl(JsonSerializationStrategy())
    private val bundle = SslContextBundleImpl()
    /**
     * SupervisorJob keeps one failing child from cancelling the server's other coroutines in this
     * scope, and tearDown cancels the whole scope after each test.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * heartbeatLostDelay goes to HeartbeatMonitorJob; the tests pick 1 000 ms to trigger a loss
     * quickly, or 12 500 ms to keep it out of the way.
     */
    private fun server(heartbeatLostDelay: Long) = CustomerViewServer(
        serverScope = scope,
        certificateServer = CertificateServer(bundle) { ServerSocket(0, 50, InetAddress.getLoopbackAddress()) },
        messagingServer = MessagingServerImpl(
            ConnectionServerProvider().getSecureConnectionServer(bundle.sslContext, payloadManager, port = 0)
        ),
        payloadManager = payloadManager,
        networkManager = NetworkManager(app),
        deviceInfoEmitter = DeviceInfoEmitter(BatteryMonitor(app)),
        heartbeatMonitorJob = HeartbeatMonitorJob(scope, heartbeatLostDelay),
    )

    /**
     * Parses the Success connection string with the client's own parser and takes its messaging
     * port; any other start result throws a ClassCastException.
     */
    private fun messagingPort(result: CustomerViewServer.StartServerResult) =
        ((PairingParamsParser().parse((result as CustomerViewServer.StartServerResult.Success).connectionString)
            as ParsingResult.Success).pairingParams.messagingPort)

    @After
    fun tearDown() = scope.cancel()

    @Test
    fun aClientThatFallsSilentIsDroppedAsHeartbeatLost() = runBlocking {
        val server = server(heartbeatLostDelay = 1_000)
        val events = server.events
        val port = messagingPort(server.start())
        val clientScope = CoroutineScope(Dispatchers.IO)
        // The client pings every 5 s only, so the server's 1 s heartbeat runs out first.
        val connection = NetworkClientFactory(payloadManager)
            .create(ConnectionParams("127.0.0.1", port, 5, bundle.certificate)).open(clientScope)!!
        // Events arrive in order: the connection first, then the loss after about a second without
        // client messages.
        assertEquals(CustomerViewServer.Event.ClientConnected, await("connected") { events.tryReceive().getOrNull() })
        assertEquals(CustomerViewServer.Event.HeartbeatLost, await("heartbeat lost") { events.tryReceive().getOrNull() })
        // The client sees the loss as ConnectionDropped; first skips any earlier client events.
        assertEquals(NetworkClient.Event.ConnectionDropped, connection.events.first { it is NetworkClient.Event.ConnectionDropped })
        clientScope.cancel()
    }

    /**
     * A bare TLS client sends [first] as its opening message and the server answers with [expected].
     * The server also stops, and its Stopped event may come first.
     */
    private fun aClientOpeningWith(first: Message, expected: CustomerViewServer.Event) = runBlocking<Unit> {
        // A long heartbeat delay keeps HeartbeatLost out of these runs.
        val server = server(heartbeatLostDelay = 12_500)
        val events = server.events
        val port = messagingPort(server.start())
        // A raw SSL socket bypasses the client library, so any message, not just a handshake, can
        // be sent first; use closes the socket after the wait.
        bundle.sslContext.socketFactory.createSocket("127.0.0.1", port).use {
            it.getOutputStream().writeMessage(payloadManager.getMessagePayload(first))
            // Events other than expected, such as Stopped, are consumed and dropped until expected
            // arrives; the wait is named after the event's class.
            await<CustomerViewServer.Event>(expected::class.simpleName!!) { events.tryReceive().getOrNull()?.takeIf { it == expected } }
        }
    }

    @Test
    fun aClientTwoSchemaVersionsAheadIsToldToUpdate() =
        aClientOpeningWith(Message.Client.Infrastructure.Handshake(7), CustomerViewServer.Event.UpdateRequired)

    @Test
    fun aClientThatDoesNotOpenWithAHandshakeIsRefused() =
        aClientOpeningWith(Message.Client.Infrastructure.Ping, CustomerViewServer.Event.ClientFailedToConnect)

    @Test
    fun thePersistentServiceRunsInTheForegroundWithTheAppsNotificationUntilStopped() {
        // Robolectric creates the service and registers it as the binding target, so
        // startPersistentService binds to this instance.
        val service = Robolectric.buildService(CustomerViewService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, CustomerViewService::class.java), service.onBind(null)
        )
        val notification = Notification.Builder(app, "customer-view").setContentTitle("Customer View").build()
        val server = server(heartbeatLostDelay = 12_500)
        // The delegate supplies id 7 and the prebuilt notification, which the assertions compare
        // with what the service put in the foreground.
        server.startPersistentService(app, object : ServiceNotificationDelegate {
            override val foregroundServiceNotificationId = 7
            override fun createForegroundServiceActiveNotification(context: Context) = notification
        })
        // Runs the main-looper work queued by binding before the service's foreground state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(7, shadowOf(service).lastForegroundNotificationId)
        assertEquals(notification, shadowOf(service).lastForegroundNotification)

        server.stopPersistentService(app)
        // After stop, the one service connection made while starting is recorded as unbound.
        assertEquals(1, shadowOf(app).unboundServiceConnections.size)
    }
}
