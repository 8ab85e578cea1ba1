/*
 * Drives a BBPOS reader through a State machine held in a MutableStateFlow. connect moves it from
 * Disconnected through Connecting to Connected, or back to Disconnected on failure. disconnect, or
 * a dropped link, moves it out of Connected. The public connectionStatus and cardInReader flows
 * are derived from that state, while deviceInfo mirrors a separate monitor. Once connected, card
 * detection and link monitoring start, the second-beep setting is enforced and the connect time is
 * recorded. Device-info polling runs in its own scope, which start creates and stop cancels.
 */
package com.shopify.cardreader.internal.bbpos

import com.shopify.cardreader.CardReader
import com.shopify.cardreader.CardReaderType
import com.shopify.cardreader.ConnectionInterface
import com.shopify.cardreader.ConnectionResult
import com.shopify.cardreader.ConnectionStatus
import com.shopify.cardreader.DeviceInfo
import com.shopify.cardreader.OtaUpdate
import com.shopify.cardreader.Payment
import com.shopify.cardreader.internal.PaymentSession
import com.shopify.pos.bbposwrapper.BbposEvent
import com.shopify.pos.bbposwrapper.BlockingBbposOtaController
import com.shopify.pos.bbposwrapper.MutexedBbposWrapper
import com.shopify.pos.kmmshared.models.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

private const val USE_DEV_TOKEN = false
private const val SESSION_TOKEN_DEVELOPMENT = "YOUR_DEVELOPMENT_SESSION_TOKEN"
private const val SESSION_TOKEN_PRODUCTION = "YOUR_PRODUCTION_SESSION_TOKEN"

// Constants for disabling the second beep on the device when reading cards.
private const val SECOND_BEEP_TAG = "DF841B"
private const val DISABLE_SECOND_BEEP_VALUE = "01"
private const val DISABLE_SECOND_BEEP_TLV = "DF841B0101"

/**
 * A BBPOS reader on Bluetooth, USB or serial, reached through [connection].
 */
internal class BbposCardReader(
    private val bbposWrapper: MutexedBbposWrapper,
    private val blockingBbposOtaController: BlockingBbposOtaController,
    private val connection: BbposConnection,
    override val connectionInterface: ConnectionInterface,
    private val cardInReaderDetectorFactory: CardInReaderDetectorFactory,
    lastConnectedTimestamp: Long?,
) : CardReader() {

    /**
     * Built before state, because the initial Disconnected state takes it.
     */
    private val analyticsEventMonitor =
        BbposAnalyticsEventMonitor(bbposWrapper, BbposAnalyticsEventMapper.CardReaderEventMapper(this))
    private val state = MutableStateFlow<State>(State.Disconnected.initialState(analyticsEventMonitor))
    /**
     * Unconfined dispatch: collectors run in the calling thread until they first suspend.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)
    /**
     * Non-null only while polling runs, and that is what makes a repeated start a no-op.
     */
    private var pollingScope: CoroutineScope? = null

    /**
     * Bluetooth readers are told apart by address; a USB or serial reader is the only one of its
     * kind.
     */
    override val uuid: UUID = when (connectionInterface) {
        is ConnectionInterface.Bluetooth -> UUID.nameUUIDFromBytes(connectionInterface.identifier.toByteArray())
        else -> UUID.nameUUIDFromBytes("${this::class.java.simpleName}$connectionInterface".toByteArray())
    }

    override val name: String
        get() = connection.deviceName

    override val type: CardReaderType
        get() = connection.deviceType

    /**
     * Eager sharing starts mapping state as soon as the object is built, so the value tracks state
     * even with no subscriber. DISCONNECTED is shown until the first mapped value arrives.
     */
    override val connectionStatus: StateFlow<ConnectionStatus> =
        BbposCardReaderStatusFlow(state).stateIn(scope, SharingStarted.Eagerly, ConnectionStatus.DISCONNECTED)

    internal val deviceInfoMonitor = BbposDeviceInfoMonitor(bbposWrapper)
    /**
     * Seeded with the name only; pollDeviceInfo replaces it with each value from the monitor.
     */
    internal val _deviceInfo = MutableStateFlow<DeviceInfo>(DeviceInfo.BbposDeviceInfo(name))
    override val deviceInfo: StateFlow<DeviceInfo> = _deviceInfo.asStateFlow()

    /**
     * Starts as the value passed in, which may be null, and is set to wall-clock millis on each
     * successful connect.
     */
    private var _lastConnectedTimestamp = lastConnectedTimestamp
    override val lastConnectedTimestamp: Long?
        get() = _lastConnectedTimestamp

    /**
     * Follows the connected state's detector; without a connection there is no card.
     */
    override val cardInReader: Flow<Boolean> = state.flatMapLatest { current ->
        if (current is State.Connected) current.subscribeToCardInReaderState() else flowOf(false)
    }

    /**
     * Only a Disconnected reader can connect; any other state returns Unknown and nothing changes.
     * Connecting is published before the await, so CONNECTING shows in the meantime.
     */
    override suspend fun connect(): ConnectionResult {
        val disconnected = state.value as? State.Disconnected ?: return ConnectionResult.Error.Unknown
        val connecting = disconnected.connect(connection)
        state.value = connecting
        val next = connecting.await()
        // Monitoring and the beep check finish before Connected is published, so observers see
        // CONNECTED only after them.
        if (next is State.Connected) {
            next.startMonitoringCardInReader(cardInReaderDetectorFactory)
            next.startMonitoringConnection(bbposWrapper) { handleConnectionDrop() }
            disableSecondBeep()
            _lastConnectedTimestamp = System.currentTimeMillis()
        }
        state.value = next
        // A Disconnected outcome reports its stored result. Any other outcome, or a null stored
        // result, counts as Success.
        return (next as? State.Disconnected)?.previousConnectionResult ?: ConnectionResult.Success
    }

    /**
     * Reads the setting first. It writes only when the answer is a TerminalSettingResult whose
     * value differs, so an already disabled reader, or any other answer, causes no write.
     */
    private suspend fun disableSecondBeep() {
        val setting = bbposWrapper.checkTerminalSetting(SECOND_BEEP_TAG)
        if (setting is BbposEvent.TerminalSettingResult && setting.setting != DISABLE_SECOND_BEEP_VALUE) {
            bbposWrapper.updateTerminalSetting(DISABLE_SECOND_BEEP_TLV)
        }
    }

    override suspend fun disconnect() {
        // Polling stops first in every case, including the Disconnected and Disconnecting states,
        // which return right after.
        stopDeviceInfoPolling()
        val next = when (val current = state.value) {
            is State.Connected -> current.disconnect(connection)
            is State.Connecting -> current.cancel()
            else -> return
        }
        // When the next state is Disconnecting, it is published before the await, so DISCONNECTING
        // stays visible until the final state is stored. Any other next state is stored directly.
        state.value = next
        if (next is State.Disconnecting) state.value = next.await()
    }

    /**
     * The link to the reader broke: the connection ends without talking to the reader.
     */
    suspend fun onConnectionDrop() {
        // Only a Connected reader reacts; in any other state a drop is ignored.
        val connected = state.value as? State.Connected ?: return
        stopDeviceInfoPolling()
        state.value = connected.cancel()
    }

    override fun startDeviceInfoPolling() {
        // Repeated starts are ignored while a polling scope exists.
        if (pollingScope != null) return
        // A fresh scope on each start lets stopDeviceInfoPolling cancel the collection in
        // pollDeviceInfo.
        pollingScope = CoroutineScope(Dispatchers.Unconfined).apply { launch { pollDeviceInfo() } }
    }

    override fun stopDeviceInfoPolling() {
        // When nothing is polling, this only stops the monitor. Clearing the scope afterwards lets
        // the next start launch again.
        deviceInfoMonitor.stop()
        pollingScope?.cancel()
        pollingScope = null
    }

    /**
     * Each call creates a new session that shares this reader's wrapper.
     */
    override fun startPaymentSession(payment: Payment): PaymentSession =
        BbposPaymentSession(bbposWrapper, this, payment)

    /**
     * Uses the current type, which comes from the connection's device name.
     */
    override fun newOtaUpdate(version: String): OtaUpdate =
        BbposOtaUpdate.from(blockingBbposOtaController, type, version)
}
