package com.shopify.pos.customerview.common.common

import kotlinx.serialization.Serializable

// Checkout messages that the customer view exchanges.
public sealed class Message {
    public sealed class Client : Message() {
        /**
         * Sealed, so a when over Checkout must cover every case below. Each case returns its own
         * PayloadType constant.
         */
        sealed class Checkout : Client() {
            data class Authorising(val authData: String) : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.AUTHORISING
            }

            /**
             * Steps with no payload are objects, so every use shares one instance and compares
             * equal.
             */
            object CompletingTransaction : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.COMPLETING_TRANSACTION
            }

            object PleaseWait : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.PLEASE_WAIT
            }

            object Processing : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.PROCESSING
            }

            data class ShowErrorScreen(
                val cart: Cart,
                val cardError: CardError,
            ) : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.SHOW_ERROR_SCREEN
            }

            @Serializable
            data class TipSelection(
                val currencyCode: String,
                val amount: String,
                val options: List<TipOption>,
            ) : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.TIP_SELECTION
            }

            @Serializable
            data class SplitPaymentComplete(
                val amountRemaining: String,
            ) : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.SPLIT_PAYMENT_COMPLETE
            }

            object CheckoutCompleted : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.CHECKOUT_COMPLETED
            }
        }
    }
}
