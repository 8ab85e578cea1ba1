package com.shopify.pos.customerview.common.common

import kotlinx.serialization.Serializable

sealed class Message {

    sealed class Client : Message() {
        /**
         * Each concrete client message names its payload kind.
         */
        abstract fun payloadType(): PayloadType

        sealed class Checkout() : Client() {

            /**
             * partialPayment and receiptOptions default to null, so payloads omitting them still
             * deserialize.
             */
            @Serializable
            data class Receipt(
                val storeName: String,
                val orderNumber: String,
                val cart: Cart,
                val partialPayment: PartialPayment? = null,
                val receiptOptions: List<ReceiptOption>? = null,
            ) : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.RECEIPT
            }
        }
    }
}
