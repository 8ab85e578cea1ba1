package com.shopify.pos.customerview.common.common

import kotlinx.serialization.Serializable

/**
 * Sealed, so a when over messages must handle every subclass; each leaf names its own PayloadType.
 */
sealed class Message {

    sealed class Client : Message() {

        sealed class Checkout : Client() {
            @Serializable
            data class ReceiptInputPending(
                val receiptType: ReceiptOptionType? = null
            ) : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.RECEIPT_INPUT_PENDING_CLIENT
            }

            @Serializable
            data class ReceiptSelected(
                val receiptType: ReceiptOptionType,
                val fieldValue: String? = null
            ) : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.RECEIPT_SELECTED_CLIENT
            }

            /**
             * Carries no fields; its payload type alone identifies it.
             */
            object ReceiptDeliverySuccess : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.RECEIPT_DELIVERY_SUCCESS
            }

            object ReceiptDeliveryFailure : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.RECEIPT_DELIVERY_FAILURE
            }
        }
    }

}
