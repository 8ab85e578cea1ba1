/*
 * Adapts a Stripe reader to the CardReader contract and keeps its connection status and device
 * info in state flows. connect sets CONNECTING and delegates to the StripeConnection. On success
 * it creates a coroutine scope that lives until disconnect. That scope watches wrapper events for
 * Disconnected, which triggers disconnect. startDeviceInfoPolling also runs in that scope, so it
 * has an effect only between a successful connect and the next disconnect. stripeDeviceInfo turns
 * a reader's fields into DeviceInfo, converting the fractional battery level to a percentage and a
 * status.
 */
package com.shopify.cardreader.internal.stripe

import com.shopify.cardreader.BatteryStatus
import com.shopify.cardreader.CardReader
import com.shopify.cardreader.CardReaderType
import com.shopify.cardreader.ConnectionInterface
import com.shopify.cardreader.ConnectionResult
import com.shopify.cardreader.ConnectionStatus
import com.shopify.cardreader.DeviceInfo
import com.shopify.cardreader.OtaUpdate
import com.shopify.cardreader.Payment
import com.shopify.cardreader.internal.bbpos.UnsupportedCardInReaderDetector
import com.shopify.pos.kmmshared.models.UUID
import com.shopify.pos.stripewrapper.StripeEvent
import com.shopify.pos.stripewrapper.StripeWrapper
import com.stripe.stripeterminal.external.models.Reader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * The thresholds are inclusive. 5 or below is CRITICALLY_LOW, 6 to 10 is LOW, and 11 or above is
 * NORMAL.
 */
private fun Int.toBatteryStatus(): BatteryStatus = when {
    this <= 5 -> BatteryStatus.CRITICALLY_LOW
    this <= 10 -> BatteryStatus.LOW
    else -> BatteryStatus.NORMAL
}

internal fun stripeDeviceInfo(
    reader: Reader,
    name: String,
    batteryStatus: BatteryStatus? = null,
): DeviceInfo.StripeDeviceInfo {
    // Reader reports battery level as a 0..1 fraction
    val batteryLevelInt = reader.batteryLevel?.times(100)?.roundToInt()
    return DeviceInfo.StripeDeviceInfo(
        deviceName = name,
        serialNumber = reader.serialNumber,
        batteryLevel = batteryLevelInt,
        firmwareVersion = reader.firmwareVersion,
        configVersion = reader.configVersion,
        batteryStatus = batteryStatus ?: batteryLevelInt?.toBatteryStatus()
    )
}

internal class StripeCardReader(
    private val stripeWrapper: StripeWrapper,
    private val stripeConnection: StripeConnection,
    override val connectionInterface: ConnectionInterface,
    lastConnectedTimestamp: Long?,
) : CardReader() {

    /**
     * Non-null only while connected. Launches through `?.` are silently skipped when it is null.
     */
    private var connectionScope: CoroutineScope? = null
    private val connectionFlow = MutableStateFlow(ConnectionStatus.DISCONNECTED)

    /**
     * A Bluetooth reader's UUID is derived from its identifier, so the same reader always gets the
     * same UUID. Every other interface shares one UUID derived from the class's simple name.
     */
    override val uuid: UUID = when (connectionInterface) {
        is ConnectionInterface.Bluetooth ->
            UUID.nameUUIDFromBytes(connectionInterface.identifier.toByteArray())

        else ->
            UUID.nameUUIDFromBytes(this::class.java.simpleName.toByteArray())
    }

    override val name: String
        get() = stripeConnection.deviceName

    override val type: CardReaderType
        get() = stripeConnection.deviceType

    override val connectionStatus: StateFlow<ConnectionStatus>
        get() = connectionFlow.asStateFlow()

    override val cardInReader: Flow<Boolean>
        get() = UnsupportedCardInReaderDetector.subscribe()

    /**
     * Holds only the name until polling emits full device info.
     */
    private val _deviceInfo = MutableStateFlow(DeviceInfo.StripeDeviceInfo(name))
    override val deviceInfo: StateFlow<DeviceInfo> = _deviceInfo.asStateFlow()

    private var _lastConnectedTimestamp: Long? = lastConnectedTimestamp
    override val lastConnectedTimestamp: Long?
        get() = _lastConnectedTimestamp

    override fun startDeviceInfoPolling() {
        connectionScope?.launch {
            val reader = stripeConnection.reader

            _deviceInfo.emit(
                stripeDeviceInfo(
                    reader = reader,
                    name = name,
                )
            )

            // Each call opens a new subscription, which is collected until the scope is cancelled.
            // A BatteryLow event re-emits info for the reader captured above, with status LOW.
            stripeWrapper.subscribe().consumeAsFlow()
                .collect { event ->
                    when (event) {
                        is StripeEvent.BatteryLow -> {
                            _deviceInfo.emit(
                                stripeDeviceInfo(
                                    reader = reader,
                                    name = name,
                                    batteryStatus = BatteryStatus.LOW
                                )
                            )
                        }

                        else -> Unit
                    }
                }
        }
    }

    override fun stopDeviceInfoPolling() = Unit
    override fun newOtaUpdate(version: String): OtaUpdate? = null
    override suspend fun connect(): ConnectionResult {
        // Set before suspending, so observers see CONNECTING for the whole attempt.
        connectionFlow.value = ConnectionStatus.CONNECTING

        val result = stripeConnection.connect()

        when (result) {
            is ConnectionResult.Success -> {
                connectionFlow.value = ConnectionStatus.CONNECTED
                _lastConnectedTimestamp = System.currentTimeMillis()
                // With Unconfined, launched coroutines start at once on the calling thread and
                // keep running there until their first suspension.
                connectionScope = CoroutineScope(Dispatchers.Unconfined)
                // When the wrapper reports Disconnected, the reader runs its own disconnect, which
                // moves the status to DISCONNECTED and tears down this scope.
                startMonitoringConnection(stripeWrapper) { disconnect() }
            }

            else -> connectionFlow.value = ConnectionStatus.DISCONNECTED
        }

        return result
    }

    override suspend fun disconnect() {
        connectionFlow.value = ConnectionStatus.DISCONNECTING
        stripeConnection.disconnect()
        connectionFlow.value = ConnectionStatus.DISCONNECTED
        // Cancelling comes last, so when this runs inside the monitoring coroutine the status
        // updates finish first. The cancel also stops any polling coroutine.
        connectionScope?.cancel()
        connectionScope = null
    }

    override fun startPaymentSession(payment: Payment): StripePaymentSession {
        // The payment's uniqueToken is passed as a separate argument alongside the payment itself.
        return StripePaymentSession(stripeWrapper, payment, payment.uniqueToken)
    }

    private fun startMonitoringConnection(
        wrapper: StripeWrapper,
        onDisconnected: suspend () -> Unit
    ) {
        // Only Disconnected events pass the filter. Each one invokes onDisconnected.
        connectionScope?.launch {
            wrapper.subscribe()
                .consumeAsFlow()
                .filter { event -> event is StripeEvent.Disconnected }
                .collect { onDisconnected() }
        }
    }
}
