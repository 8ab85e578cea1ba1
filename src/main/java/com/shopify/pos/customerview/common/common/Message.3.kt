package com.shopify.pos.customerview.common.common

import kotlinx.serialization.Serializable

sealed class Message() {
    /**
     * Every concrete message returns one fixed payload type, naming its kind without reading its
     * fields.
     */
    abstract fun payloadType(): PayloadType

    sealed class Client(): Message() {
        sealed class Checkout(): Client() {
            @Serializable
            data class StartPayment(
                val total: String,
                val includedTip: String? = null,
                val paymentType: PaymentType,
                val paymentTypeName: String? = null,
                val splitPayment: SplitPayment? = null,
            ): Checkout() {
                override fun payloadType(): PayloadType = PayloadType.START_PAYMENT
            }
            /**
             * Carries no fields, so its payload type alone identifies this message, as with
             * PaymentUnsuccessful.
             */
            object Payment: Checkout() {
                override fun payloadType(): PayloadType = PayloadType.PAYMENT
            }
            object PaymentUnsuccessful: Checkout() {
                override fun payloadType(): PayloadType = PayloadType.PAYMENT_UNSUCCESSFUL
            }
        }
    }
}
