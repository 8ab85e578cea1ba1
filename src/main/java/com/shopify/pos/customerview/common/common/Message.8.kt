package com.shopify.pos.customerview.common.common

import java.util.EnumSet
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

abstract class Message {

    abstract class Server : Message() {
        /**
         * Sealed, so a `when` over CardReader subtypes can be exhaustive without an else branch.
         */
        sealed class CardReader : Server() {
            /**
             * Card reader device information.
             *
             * @property deviceName        Display name of the reader.
             * @property serialNumber      Device serial number.
             * @property cardReaderType    Kind of card reader.
             * @property supportedEntryModes Which card entry modes this reader supports.
             */
            @Serializable
            data class CardReaderDeviceInfo(
                val deviceName: String,
                val serialNumber: String,
                val cardReaderType: CardReaderType,
                @Contextual
                val supportedEntryModes: EnumSet<EntryMode>,
                val batteryLevel: Int? = null,
                val firmwareVersion: String? = null,
                val configVersion: String? = null,
                val nfcSupported: Boolean = false,
                val magstripeSupported: Boolean = false,
                val productId: String? = null,
            ) : CardReader() {
                override fun payloadType() = PayloadType.CARD_READER_DEVICE_INFO
            }

            /**
             * Multi-EMV app selection screen listing the available card applications.
             */
            data class AwaitingAppSelection(
                val apps: List<String>
            ) : CardReader() {
                override fun payloadType() = PayloadType.AWAITING_APP_SELECTION
            }

            /**
             * Cardholder should enter their PIN on the card reader.
             */
            object AwaitingPinEntry : CardReader() {
                /**
                 * A singleton with no fields; the payload type alone carries this state, so every
                 * instance is equal.
                 */
                override fun payloadType() = PayloadType.AWAITING_PIN_ENTRY
            }

            /**
             * All PIN attempts have been exhausted (too many wrong PINs).
             */
            object PinAttemptsExhausted : CardReader() {
                /**
                 * Carries no count or detail beyond its payload type.
                 */
                override fun payloadType() = PayloadType.PIN_ATTEMPTS_EXHAUSTED
            }

        }
    }
}
