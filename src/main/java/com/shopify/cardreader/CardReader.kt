package com.shopify.cardreader

import com.shopify.cardreader.internal.PaymentSession
import com.shopify.pos.kmmshared.models.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

/**
 * Represents a card reader.
 */
abstract class CardReader {
    /**
     * The reader's unique id
     */
    abstract val uuid: UUID

    /**
     * A user-friendly name for the reader
     */
    abstract val name: String

    /**
     * The type of reader
     */
    abstract val type: CardReaderType

    /**
     * The reader's current connection status
     */
    abstract val connectionStatus: StateFlow<ConnectionStatus>

    /**
     * The reader's current device information
     */
    abstract val deviceInfo: StateFlow<DeviceInfo>

    internal abstract val lastConnectedTimestamp: Long?

    /**
     * Peeks at the current value in [connectionStatus]
     */
    val currentConnectionStatus: ConnectionStatus
        get() = connectionStatus.value

    /**
     * Emits the reader's card-in-reader status
     */
    abstract val cardInReader: Flow<Boolean>

    /**
     * A way for a client to connect to this instance of a card reader
     */
    abstract val connectionInterface: ConnectionInterface

    internal abstract suspend fun connect(): ConnectionResult

    internal abstract suspend fun disconnect()

    internal abstract fun startDeviceInfoPolling()

    internal abstract fun stopDeviceInfoPolling()

    internal abstract fun startPaymentSession(payment: Payment): PaymentSession

    /**
     * Suspends until cardInReader emits. It waits forever if nothing is emitted, and throws
     * NoSuchElementException if the flow ends empty.
     */
    suspend fun isCardInReader(): Boolean {
        return cardInReader.first()
    }

    /**
     * Constructs an ota update
     *
     * @param version the version of the ota update to perform
     *
     * @return the OTA update object
     */
    internal abstract fun newOtaUpdate(version: String): OtaUpdate?

    /**
     * Identity is uuid only, so instances with different names or statuses are still equal.
     */
    override fun equals(other: Any?): Boolean {
        return (other is CardReader) && (other.uuid == uuid)
    }

    /**
     * Must stay consistent with equals, which compares only uuid.
     */
    override fun hashCode(): Int {
        return uuid.hashCode()
    }
}
