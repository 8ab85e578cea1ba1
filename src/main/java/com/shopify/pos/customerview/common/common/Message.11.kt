package com.shopify.pos.customerview.common.common

import kotlinx.serialization.Serializable

/**
 * Each concrete message must return its own PayloadType, so adding a subclass also requires a
 * matching PayloadType entry.
 */
sealed class Message {
    abstract fun payloadType(): PayloadType

    @Serializable
    sealed class Client : Message() {
        @Serializable
        sealed class Checkout : Client() {
        }
    }

    sealed class Server : Message() {
        sealed class Checkout : Server() {
            @Serializable
            data class EmailOptIn(
                val customer: Customer
            ) : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.EMAIL_OPT_IN
            }

            @Serializable
            data class TipSelected(
                val amount: String
            ) : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.TIP_SELECTED
            }

            /**
             * Defaults to null, so a payload that omits receiptType still decodes and means no
             * receipt type was chosen.
             */
            @Serializable
            data class ReceiptInputPending(
                val receiptType: ReceiptOptionType? = null
            ) : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.RECEIPT_INPUT_PENDING_SERVER
            }
        }
    }
}
