package com.shopify.pos.customerview.common.common

import kotlinx.serialization.Serializable

sealed class Message {
    // Payload Envelope type
    enum class PayloadType {
        CUSTOMER_READY,
        PAYMENT_SUCCESS,
        PAYMENT_FAILURE,
        PAYMENT_ACK,
        PAYMENT_RETRY,
        PAYMENT_CANCEL,
        SWIPE_CARD_DATA,
        READER_STATUS,
        PAYMENT_CHANGE_ACK,
        CART_UPDATE,
    }

    abstract fun payloadType(): PayloadType

    sealed class Server : Message() {
        sealed class CardReader : Server() {

            /**
             * plaintext and swipeCount are nullable and may be absent; every other field is
             * required.
             */
            @Serializable
            data class SwipeCardData(
                val plaintext: String?,
                val ciphertext: String,
                val maskedPan: String,
                val cardHasChip: Boolean,
                val serialNumber: String,
                val swipeCount: String?,
                val hardwareType: String,
                val fallbackReason: FallbackReason
            ) : CardReader() {
                /**
                 * Fixed tag for this class, so a receiver can pick the type to decode the payload
                 * into from the envelope alone.
                 */
                override fun payloadType(): PayloadType = PayloadType.SWIPE_CARD_DATA
            }

        }
    }
}
