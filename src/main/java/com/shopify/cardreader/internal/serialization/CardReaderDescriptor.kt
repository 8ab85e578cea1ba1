/*
 * Builds a serializable snapshot of a card reader. CardReaderDescriptor holds the reader's
 * identity, connection, status, type and device details in kotlinx.serialization types, and the
 * CardReader.toDescriptor extension fills it from the reader's current state. Each sealed
 * hierarchy is marked @Polymorphic, and the @SerialName on each subclass is the name written to
 * mark which subclass was encoded. The uuid is @Contextual, so the serializers module in use must
 * supply a UUID serializer. The copy goes one way only: later reader changes do not reach an
 * existing descriptor.
 */
package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.CardReader
import com.shopify.cardreader.CardReaderType
import com.shopify.cardreader.ConnectionStatus
import com.shopify.cardreader.EntryMode
import com.shopify.pos.kmmshared.models.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import com.shopify.cardreader.ConnectionInterface as ReaderConnectionInterface
import com.shopify.cardreader.DeviceInfo as ReaderDeviceInfo

/**
 * Every field is a value read once at mapping time, so a descriptor reflects the reader only at
 * the moment toDescriptor ran.
 */
@Serializable
internal data class CardReaderDescriptor(
    @Contextual val uuid: UUID,
    @Polymorphic val connectionInterface: ConnectionInterface,
    val connectionStatus: ConnectionStatus,
    val cardInReader: Boolean,
    val name: String,
    @Polymorphic val cardReaderType: TypeDescriptor,
    @Polymorphic val deviceInfo: DeviceInfo
) {
    /**
     * Only Bluetooth carries data. The other variants are objects, so they encode as nothing but
     * their serial name.
     */
    @Polymorphic
    sealed class ConnectionInterface {
        /**
         * The identifier is copied unchanged from the reader's Bluetooth connection.
         */
        @Serializable
        @SerialName("Bluetooth")
        data class Bluetooth(
            val identifier: String
        ) : ConnectionInterface()

        @Serializable
        @SerialName("AudioJack")
        object AudioJack : ConnectionInterface()

        @Serializable
        @SerialName("Usb")
        object Usb : ConnectionInterface()

        @Serializable
        @SerialName("Serial")
        object Serial : ConnectionInterface()
    }

    /**
     * Entry modes are fixed per subclass rather than read from the reader, so two readers of the
     * same type always report the same list.
     */
    @Polymorphic
    sealed class TypeDescriptor {
        /**
         * Holds EntryMode constant names as strings, so renaming an EntryMode constant changes
         * what is stored here.
         */
        abstract val entryModes: List<String>

        @Serializable
        @SerialName("SWIPE")
        class Swipe : TypeDescriptor() {
            override val entryModes: List<String> = listOf(EntryMode.SWIPE.name)
        }

        @Serializable
        @SerialName("TAP_AND_CHIP")
        class TapAndChip : TypeDescriptor() {
            /**
             * For example, a TAP_AND_CHIP or WISEPAD3 reader yields ["TAP", "CHIP"], in that
             * order.
             */
            override val entryModes: List<String> = listOf(EntryMode.TAP.name, EntryMode.CHIP.name)
        }

        @Serializable
        @SerialName("CHIP_AND_SWIPE")
        class ChipAndSwipe : TypeDescriptor() {
            override val entryModes: List<String> = listOf(EntryMode.CHIP.name, EntryMode.SWIPE.name)
        }

        @Serializable
        @SerialName("CYPRESS")
        class CYPRESS : TypeDescriptor() {
            /**
             * The only type that lists all three modes.
             */
            override val entryModes: List<String> =
                listOf(EntryMode.TAP.name, EntryMode.CHIP.name, EntryMode.SWIPE.name)
        }

        @Serializable
        @SerialName("UNKNOWN")
        class Unknown : TypeDescriptor() {
            /**
             * An empty list means no entry mode is known for the reader.
             */
            override val entryModes: List<String> = listOf()
        }
    }

    /**
     * deviceName is the only field every variant requires. The nullable fields default to null, so
     * input that lacks them still decodes.
     */
    @Polymorphic
    sealed class DeviceInfo {
        abstract val deviceName: String

        /**
         * isCharging is the only non-null optional field, defaulting to false. Only this variant
         * records NFC and magstripe support.
         */
        @Serializable
        @SerialName("BbposDeviceInfo")
        data class BbposDeviceInfo(
            override val deviceName: String,
            val serialNumber: String? = null,
            val batteryLevel: Int? = null,
            val firmwareVersion: String? = null,
            val configVersion: String? = null,
            val nfcSupported: Boolean? = null,
            val magstripeSupported: Boolean? = null,
            val productId: String? = null,
            val isCharging: Boolean = false,
            val batteryStatus: BatteryStatusDescriptor? = null
        ) : DeviceInfo()

        /**
         * Carries nothing beyond the device name.
         */
        @Serializable
        @SerialName("RoamDeviceInfo")
        data class RoamDeviceInfo(
            override val deviceName: String
        ) : DeviceInfo()

        /**
         * Matches the BBPOS fields except that it has no NFC flag, magstripe flag or charging
         * flag.
         */
        @Serializable
        @SerialName("StripeDeviceInfo")
        data class StripeDeviceInfo(
            override val deviceName: String,
            val serialNumber: String? = null,
            val batteryLevel: Int? = null,
            val firmwareVersion: String? = null,
            val configVersion: String? = null,
            val productId: String? = null,
            val batteryStatus: BatteryStatusDescriptor? = null,
        ) : DeviceInfo()
    }
}

/**
 * Like the analytics descriptors, this blocks until the reader's card-in-reader flow gives its
 * current value (false when the flow ends empty).
 */
internal fun CardReader.toDescriptor(): CardReaderDescriptor = CardReaderDescriptor(
    uuid = uuid,
    connectionInterface = when (val connection = connectionInterface) {
        is ReaderConnectionInterface.Bluetooth -> CardReaderDescriptor.ConnectionInterface.Bluetooth(connection.identifier)
        // This when is an exhaustive expression with no else, so a new reader connection type will
        // not compile until it is mapped here.
        ReaderConnectionInterface.AudioJack -> CardReaderDescriptor.ConnectionInterface.AudioJack
        ReaderConnectionInterface.Usb -> CardReaderDescriptor.ConnectionInterface.Usb
        ReaderConnectionInterface.Serial -> CardReaderDescriptor.ConnectionInterface.Serial
    },
    connectionStatus = connectionStatus.value,
    cardInReader = runBlocking { cardInReader.firstOrNull() ?: false },
    name = name,
    cardReaderType = when (type) {
        // A fresh TypeDescriptor instance is built on every call.
        CardReaderType.SWIPE -> CardReaderDescriptor.TypeDescriptor.Swipe()
        // The WisePad 3 takes the same entry modes as a tap and chip reader.
        CardReaderType.TAP_AND_CHIP, CardReaderType.WISEPAD3 -> CardReaderDescriptor.TypeDescriptor.TapAndChip()
        CardReaderType.CHIP_AND_SWIPE -> CardReaderDescriptor.TypeDescriptor.ChipAndSwipe()
        CardReaderType.CYPRESS -> CardReaderDescriptor.TypeDescriptor.CYPRESS()
        // Readers of unknown type still map, but with an empty entry-mode list.
        CardReaderType.UNKNOWN -> CardReaderDescriptor.TypeDescriptor.Unknown()
    },
    deviceInfo = when (val info = deviceInfo.value) {
        is ReaderDeviceInfo.BbposDeviceInfo -> CardReaderDescriptor.DeviceInfo.BbposDeviceInfo(
            info.deviceName, info.serialNumber, info.batteryLevel, info.firmwareVersion, info.configVersion,
            info.nfcSupported, info.magstripeSupported, info.productId, info.isCharging, info.batteryStatus?.toDescriptor()
        )
        is ReaderDeviceInfo.RoamDeviceInfo -> CardReaderDescriptor.DeviceInfo.RoamDeviceInfo(info.deviceName)
        is ReaderDeviceInfo.StripeDeviceInfo -> CardReaderDescriptor.DeviceInfo.StripeDeviceInfo(
            info.deviceName, info.serialNumber, info.batteryLevel, info.firmwareVersion, info.configVersion,
            info.productId, info.batteryStatus?.toDescriptor()
        )
    },
)
