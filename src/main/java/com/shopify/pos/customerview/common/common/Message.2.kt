package com.shopify.pos.customerview.common.common

import kotlinx.serialization.Serializable

/**
 * Each concrete message names its PayloadType, and the sealed hierarchy keeps the set of message
 * kinds closed.
 */
sealed class Message {

    abstract fun payloadType(): PayloadType

    sealed class Client : Message() {
        sealed class Checkout : Client() {
            /**
             * Optional fields default to null, so they may be omitted. customer is a var and can
             * be set after the cart is built.
             */
            @Serializable
            data class Cart(
                val storeInfo: StoreInfo,
                val products: List<Product>,
                val subtotal: String,
                val discountPercentage: String? = null,
                val discountAmount: String? = null,
                val taxes: List<TaxLine>? = null,
                val total: String,
                val changeDue: String? = null,
                var customer: Customer? = null,
            ) : Checkout() {
                override fun payloadType() = PayloadType.CART
            }
        }

        sealed class CardReader : Client() {
            data class RequestAppSelection(
                val apps: List<String>
            ) : CardReader() {
                override fun payloadType() = PayloadType.REQUEST_APP_SELECTION
            }

            /**
             * Carries no data, so one shared instance serves every request.
             */
            object RequestPinEntry : CardReader() {
                override fun payloadType() = PayloadType.REQUEST_PIN_ENTRY
            }
        }
    }

}
