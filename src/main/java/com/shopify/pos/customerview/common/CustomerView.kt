/*
 * Builds and caches the library's two entry objects. The client is wired from pairing storage,
 * certificate download, a network-client factory and a state machine. The server is wired from an
 * SSL context, certificate and messaging servers, and network and battery monitoring. Each init
 * method builds its object graph only on the first call and returns that same instance afterwards.
 * Both sides share one JSON-backed payload manager. The client facade exposes the state machine's
 * state flow directly and adds pairing, device and persistent-service helpers.
 */
package com.shopify.pos.customerview.common

import android.content.Context
import android.graphics.Bitmap

import com.shopify.pos.customerview.common.client.CustomerViewDevice
import com.shopify.pos.customerview.common.client.statemachine.State
import com.shopify.pos.customerview.common.common.SCHEMA_VERSION
import com.shopify.pos.customerview.common.internal.BatteryMonitor
import com.shopify.pos.customerview.common.internal.CustomerViewDeviceProvider
import com.shopify.pos.customerview.common.internal.PersistentServiceManager
import com.shopify.pos.customerview.common.internal.client.CertificateDownloader
import com.shopify.pos.customerview.common.internal.client.ClientPairingManager
import com.shopify.pos.customerview.common.internal.client.ConnectionParamsStore
import com.shopify.pos.customerview.common.internal.client.DeviceAttributesStore
import com.shopify.pos.customerview.common.internal.client.NetworkClientFactory
import com.shopify.pos.customerview.common.internal.client.statemachine.StateFactoryImpl
import com.shopify.pos.customerview.common.internal.client.statemachine.StateMachine
import com.shopify.pos.customerview.common.internal.client.statemachine.StateMachineImpl
import com.shopify.pos.customerview.common.internal.protocol.PayloadManagerImpl
import com.shopify.pos.customerview.common.internal.serialization.JsonSerializationStrategy
import com.shopify.pos.customerview.common.internal.server.CertificateServer
import com.shopify.pos.customerview.common.internal.server.ConnectionServerProvider
import com.shopify.pos.customerview.common.internal.server.DeviceInfoEmitter
import com.shopify.pos.customerview.common.internal.server.SslContextBundleImpl
import com.shopify.pos.customerview.common.internal.util.NetworkManager
import com.shopify.pos.customerview.common.internal.util.QRCodeCreator
import com.shopify.pos.customerview.common.server.CustomerViewServer
import com.shopify.pos.customerview.common.server.MessagingServer
import com.shopify.pos.customerview.common.server.MessagingServerImpl
import com.shopify.pos.customerview.common.server.ServiceNotificationDelegate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow

object CustomerView {
    val schemaVersion = SCHEMA_VERSION

    /**
     * The client's network clients and the server's connection code both use this one instance, so
     * both ends encode payloads the same way.
     */
    private val payloadManager = PayloadManagerImpl(JsonSerializationStrategy())

    private lateinit var server: CustomerViewServer
    private lateinit var client: Client
    /**
     * Set only by initAsClient; Analytics.logEvent fails with UninitializedPropertyAccessException
     * if an event is logged before that.
     */
    internal lateinit var analyticsEventListener: AnalyticsEventListener

    fun initAsClient(context: Context, analyticsEventListener: AnalyticsEventListener): Client {
        // Later calls return the first Client and ignore the context and listener passed to them.
        if (!this::client.isInitialized) {
            val securePreferences = ConnectionParamsStore(context, "ConnectionParamsStore")
            val certificateDownloader = CertificateDownloader()
            val networkClientFactory = NetworkClientFactory(payloadManager)
            val clientPairingManager = ClientPairingManager(certificateDownloader, securePreferences)
            val stateFactory = StateFactoryImpl(clientPairingManager, networkClientFactory)
            // SupervisorJob keeps one failing child coroutine from cancelling its siblings in this
            // scope.
            val stateMachine = StateMachineImpl(CoroutineScope(Dispatchers.IO + SupervisorJob()), stateFactory)

            val customerViewDeviceStore = DeviceAttributesStore.Default(context, "DeviceAttributesStore")

            val customerViewDeviceProvider: CustomerViewDeviceProvider = CustomerViewDeviceProvider(
                customerViewDeviceStore,
                stateMachine.stateFlow,
                CoroutineScope(Dispatchers.IO)
            )

            client = Client(
                stateMachine = stateMachine,
                clientPairingManager = clientPairingManager,
                customerViewDeviceProvider = customerViewDeviceProvider
            )

            // Assigned inside the guard, so the listener from the first call stays registered.
            CustomerView.analyticsEventListener = analyticsEventListener
        }
        return client
    }

    fun initAsServer(context: Context): CustomerViewServer {
        if (!this::server.isInitialized) {
            // Server work runs on the Default dispatcher, and SupervisorJob isolates failures
            // between its child coroutines.
            val coroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

            // NetworkManager gets the application context, while BatteryMonitor receives the
            // caller's context as given.
            val applicationContext = context.applicationContext

            // One bundle backs both the certificate server and the secure connection server, so
            // both use the same SSL material.
            val sslContextBundle = SslContextBundleImpl()

            val certificateServer = CertificateServer(sslContextBundle)
            val networkManager: NetworkManager = NetworkManager(applicationContext)
            val connectionServer =
                ConnectionServerProvider().getSecureConnectionServer(
                    sslContextBundle.sslContext,
                    payloadManager
                )
            val messagingServer: MessagingServer =
                MessagingServerImpl(connectionServer)

            val batteryMonitor: BatteryMonitor = BatteryMonitor(context)
            val deviceInfoEmitter = DeviceInfoEmitter(batteryMonitor)

            server = CustomerViewServer(
                serverScope = coroutineScope,
                certificateServer = certificateServer,
                messagingServer = messagingServer,
                payloadManager = payloadManager,
                networkManager = networkManager,
                deviceInfoEmitter = deviceInfoEmitter
            )
        }
        return server
    }

    /**
     * A null result means no bitmap was produced for the given content and size.
     */
    fun createPairingQRCode(content: String, size: Int): Bitmap? {
        return QRCodeCreator.createCode(content, size)
    }

    /**
     * Facade class for Client-side library business logic
     */
    class Client internal constructor(
        stateMachine: StateMachine,
        private val clientPairingManager: ClientPairingManager,
        customerViewDeviceProvider: CustomerViewDeviceProvider,
        private val serviceManager: PersistentServiceManager = PersistentServiceManager()
    ) : StateFlow<State> by stateMachine.stateFlow {

        /**
         * The parser has no fields, so one instance per Client is enough.
         */
        val pairingParamsParser: PairingParamsParser = PairingParamsParser()

        val customerViewDevice: StateFlow<CustomerViewDevice?> =
            customerViewDeviceProvider.customerViewDevice

        /**
         * Check if the current state is or is a subtype of [S].
         */
        inline fun <reified S : State> isAt(): Boolean {
            // value comes from the delegated state flow, so this checks only the state at the
            // moment of the call.
            return value is S
        }

        /**
         * Transform the state to [S] and then invoke the block. Returns false
         * if the current state isn't [S].
         */
        inline fun <reified S : State> withCurrentState(block: (S) -> Unit): Boolean {
            // let returns the block's Unit, which is non-null, so the result is true exactly when
            // the cast succeeded.
            return (value as? S)?.let(block) != null
        }

        /**
         * Unpairs the client, launched in the given scope
         */
        fun unpairIn(scope: CoroutineScope) {
            // The caller's scope owns this job, so cancelling that scope cancels the unpairing.
            scope.launch {
                clientPairingManager.unpair()
            }
        }

        /**
         * Starts a persistent service while this library is in use
         */
        fun startPersistentService(
            context: Context,
            notificationDelegate: ServiceNotificationDelegate
        ) {
            // The service manager is created by default per Client, so starting and stopping
            // should go through the same Client.
            serviceManager.startPersistentService(context, notificationDelegate)
        }

        /**
         * Stops the persistent service previously started in [startPersistentService]
         */
        fun stopPersistentService(
            context: Context
        ) {
            serviceManager.stopPersistentService(context)
        }
    }
}
