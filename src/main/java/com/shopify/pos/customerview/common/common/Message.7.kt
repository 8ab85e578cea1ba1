package com.shopify.pos.customerview.common.common

import java.util.EnumSet
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

/**
 * Every concrete message reports a PayloadType, so the payload type identifies the message kind.
 */
sealed class Message {
    abstract fun payloadType(): PayloadType

    sealed class Client : Message() {
        sealed class Infrastructure : Client() {
            data class Handshake(val schemaVersion: Int = 5) :
                Infrastructure() {
                override fun payloadType(): PayloadType = PayloadType.HANDSHAKE
            }

            /**
             * Objects carry no fields; the payload type alone identifies them.
             */
            object Ping : Infrastructure() {
                override fun payloadType(): PayloadType = PayloadType.PING
            }
        }

        sealed class Connectivity : Client() {
            object Disconnected : Connectivity() {
                override fun payloadType(): PayloadType = PayloadType.DISCONNECTED
            }

            /**
             * SessionInfo and Screensaver must also be serializable for this class to compile.
             */
            @Serializable
            data class Configuration(
                val sessionInfo: SessionInfo,
                val screensaver: Screensaver,
            ) : Connectivity() {
                override fun payloadType(): PayloadType = PayloadType.CONFIGURATION
            }
        }
    }

    sealed class Server : Message() {
        sealed class CardReader : Server() {
            object CardReaderDisconnected : CardReader() {
                override fun payloadType(): PayloadType = PayloadType.CARD_READER_DISCONNECTED
            }

            /**
             * EnumSet has no built-in serializer, so the SerializersModule in use must register a
             * contextual one; otherwise encoding this class throws at runtime.
             */
            @Serializable
            data class CardReaderDeviceInfo(
                val deviceName: String,
                val serialNumber: String,
                val cardReaderType: CardReaderType,
                @Contextual val supportedEntryModes: EnumSet<EntryMode>,
                val batteryLevel: Int? = null,
                val firmwareVersion: String? = null,
                val configVersion: String? = null,
                val nfcSupported: Boolean = false,
                val magstripeSupported: Boolean = false,
                val productId: String? = null,
            ) : CardReader() {
                override fun payloadType(): PayloadType = PayloadType.CARD_READER_DEVICE_INFO
            }
        }
    }

}
