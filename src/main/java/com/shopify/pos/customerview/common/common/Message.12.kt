package com.shopify.pos.customerview.common.common

import kotlinx.serialization.Serializable

/**
 * Sealed, so a when over its subtypes is exhaustive, and each subtype names its own PayloadType.
 */
sealed class Message {

    abstract fun payloadType(): PayloadType

    sealed class Server : Message() {

        sealed class Infrastructure : Server() {

            /**
             * Objects carry no data, so one shared instance serves every send.
             */
            object ServerReady : Infrastructure() {
                override fun payloadType(): PayloadType = PayloadType.SERVER_READY
            }

            object Pong : Infrastructure() {
                override fun payloadType(): PayloadType = PayloadType.PONG
            }

            data class DeviceInfo(
                val manufacturer: String,
                val brand: String,
                val model: String,
                val osVersion: Int,
                val cvAppVersion: String,
                val batteryLevel: Int
            ) : Infrastructure() {
                override fun payloadType(): PayloadType = PayloadType.DEVICE_INFO
            }
        }


        sealed class Checkout : Server() {

            /**
             * fieldValue defaults to null, so input that leaves the field out still decodes.
             */
            @Serializable
            data class ReceiptSelected(
                val receiptType: ReceiptOptionType,
                val fieldValue: String? = null
            ) : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.RECEIPT_SELECTED_SERVER
            }
        }
    }

}
