/*
 * Turns the stream of pairing and connection states into the current customer-facing device, and
 * keeps stored device attributes in step with it. The constructor launches two collectors in the
 * given scope. The first saves attributes read once per connection, or saves null when the state
 * is NotPaired. The second combines connection status with the store's attributes and publishes a
 * CustomerViewDevice. The store is what links them: the second pipeline reads what the first
 * writes.
 */
package com.shopify.pos.customerview.common.internal

import com.shopify.pos.customerview.common.client.CustomerViewDevice
import com.shopify.pos.customerview.common.client.statemachine.State
import com.shopify.pos.customerview.common.internal.client.DeviceAttributes
import com.shopify.pos.customerview.common.internal.client.DeviceAttributesStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import timber.log.Timber

internal class CustomerViewDeviceProvider(
    private val deviceAttributesStore: DeviceAttributesStore,
    private val stateFlow: StateFlow<State>,
    deviceInfoCollectionScope: CoroutineScope,
) {
    /**
     * Holds null until combine first emits, and becomes null again whenever the stored attributes
     * carry no name.
     */
    private val _customerViewDevice = MutableStateFlow<CustomerViewDevice?>(value = null)
    val customerViewDevice = _customerViewDevice.asStateFlow()

    init {
        deviceInfoCollectionScope.syncDeviceAttributes()
        deviceInfoCollectionScope.produceCustomerViewDevices()
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun CoroutineScope.syncDeviceAttributes() {
        // flatMapConcat handles states in order, so take(1) lets a Connected inner flow complete
        // after its first deviceInfo and the next state can be processed. States other than
        // Connected and NotPaired emit nothing and leave the stored attributes unchanged.
        val deviceAttrsFlow = stateFlow.flatMapConcat { state ->
            when (state) {
                is State.Connected -> {
                    // Fetch and store deviceInfo once per connection
                    state.deviceInfo.take(count = 1)
                }
                is State.NotPaired -> flowOf(null)
                else -> emptyFlow()
            }
        }.map { it?.toDeviceAttributes() }
            .onEach {
                // The null produced by NotPaired is saved too.
                deviceAttributesStore.save(deviceAttributes = it)
            }

        deviceAttrsFlow
            .launchIn(scope = this)
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun CoroutineScope.produceCustomerViewDevices() {
        // Logging comes before filterNotNull, so null statuses are still logged. Uninitialized and
        // NotPaired are then dropped, so the last published status stays in effect.
        val connectionStatusFlow = stateFlow.flatMapToConnectionStatus().onEach {
            Timber.d("Connection status updated: $it")
        }.filterNotNull()

        // Emits once both sources have a value, and again on each update from either. Example:
        // Connecting plus a stored name "X" yields a device named X with Connecting status.
        combine(
            connectionStatusFlow,
            deviceAttributesStore.deviceAttributes,
        ) { status, deviceAttributes ->
            deviceAttributes?.name?.let {
                CustomerViewDevice(
                    name = it,
                    connectionStatus = status,
                )
            }
        }.onEach {
            Timber.d("Customer View device updated: $it")
            _customerViewDevice.emit(value = it)
        }.launchIn(scope = this)
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun Flow<State>.flatMapToConnectionStatus(): Flow<CustomerViewDevice.ConnectionStatus?> {
        // A later state is mapped only after the previous state's inner flow completes.
        return flatMapConcat { state ->
            when (state) {
                is State.Connected -> state.deviceInfo.toConnectionStatus()
                is State.Connecting -> flowOf(CustomerViewDevice.ConnectionStatus.Connecting)
                is State.Paired, is State.Pairing -> flowOf(CustomerViewDevice.ConnectionStatus.Disconnected)
                is State.Uninitialized, is State.NotPaired -> flowOf(null)
            }
        }
    }

    private fun State.Connected.DeviceInfo.toDeviceAttributes(): DeviceAttributes {
        return DeviceAttributes(
            name = name,
        )
    }

    /**
     * Each deviceInfo emission yields a new Connected status carrying its batteryPercentage, so
     * battery changes reach the published device.
     */
    private fun Flow<State.Connected.DeviceInfo>.toConnectionStatus(): Flow<CustomerViewDevice.ConnectionStatus.Connected> {
        return map {
            CustomerViewDevice.ConnectionStatus.Connected(batteryPercentage = it.batteryPercentage)
        }
    }

}
