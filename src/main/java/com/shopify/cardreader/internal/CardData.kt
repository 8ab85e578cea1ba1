/*
 * Holds the result of a card read. SwipeData covers a stripe read and carries a fallback reason.
 * EmvData carries raw TLV together with its cryptogram type and transaction mode. Both override
 * toString to print only the class name.
 */
package com.shopify.cardreader.internal

/**
 * @suppress
 */
sealed class CardData {
    /**
     * Of the fields, only plaintext and swipeCount may be null.
     */
    data class SwipeData(val plaintext: String?, val ciphertext: String, val maskedPan: String, val cardHasChip: Boolean, val serialNumber: String, val swipeCount: String?, val hardwareType: String,
                         val fallbackReason: FallbackReason) : CardData() {


        enum class FallbackReason {
            NO_CHIP,
            CHIP_FAILED,
            CHIP_NOT_SUPPORTED
        }

        companion object {}

        /**
         * The generated data-class string would list every field, including maskedPan. This
         * override prints the class name instead, or an empty string if the class has no simple
         * name.
         */
        override fun toString(): String {
            return this::class.simpleName ?: ""
        }

    }

    data class EmvData(val rawTlv: String, val hardWareType: String, val serialNumber: String?, val maskedPan: String?,
                       val isSignatureRequired: Boolean, val cardHasChip: Boolean, val cryptogramType: CryptogramType,
                       val transactionMode: TransactionMode) : CardData() {


        enum class TransactionMode {
            QUICKCHIP,
            CONTACTLESS,
            FULL_EMV
        }

        enum class CryptogramType {
            NONE,
            AAC,
            ARQC,
            TC
        }

        companion object {}

        /**
         * Same as SwipeData: no field values appear in the string.
         */
        override fun toString(): String {
            return this::class.simpleName ?: ""
        }
    }
}
