/*
 * Pairs a device name with a serializable connection status; only the connected status carries a
 * battery percentage.
 */
package com.shopify.pos.customerview.common.client

import kotlinx.serialization.Serializable

@Serializable
data class CustomerViewDevice(
    val name: String,
    val connectionStatus: ConnectionStatus
) {
    /**
     * Sealed, so a status is always one of the three cases below.
     */
    @Serializable
    sealed class ConnectionStatus {
        @Serializable
        object Disconnected : ConnectionStatus()

        @Serializable
        object Connecting : ConnectionStatus()

        @Serializable
        data class Connected(
            val batteryPercentage: Int
        ) : ConnectionStatus()
    }
}
