package com.shopify.pos.customerview.common.common

import kotlinx.serialization.Serializable

/**
 * Sealed, so a `when` over messages can be exhaustive, and each new subclass must then be handled
 * wherever such a match exists.
 */
sealed class Message {

    sealed class Server : Message() {
        sealed class CardReader : Server() {

            /**
             * Without defaults, serialNumber and maskedPan remain required keys when decoding;
             * only their values may be null.
             */
            @Serializable
            data class EmvCardData(val rawTlv: String,
                                   val hardwareType: String,
                                   val serialNumber: String?,
                                   val maskedPan: String?,
                                   val isSignatureRequired: Boolean,
                                   val cardHasChip: Boolean,
                                   val cryptogramType: CryptogramType,
                                   val transactionMode: TransactionMode,
            ) : CardReader() {
                override fun payloadType(): PayloadType {
                    return PayloadType.EMV_CARD_DATA
                }
            }

        }

        sealed class Checkout : Server() {
            data class CardReaderError(val cardError: CardError) : Checkout() {

                override fun payloadType(): PayloadType {
                    return PayloadType.CARD_READER_ERROR
                }
            }
        }
    }
}
