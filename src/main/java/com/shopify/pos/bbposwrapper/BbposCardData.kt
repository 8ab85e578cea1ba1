/*
 * Models the card data from a read as one of two cases of a sealed type: SwipeData or EmvData.
 * Both cases override toString to print only their class name, so the card fields stay out of
 * string output. EmvData decodes its cryptogram type from an encoded string through
 * CryptogramType.parse.
 */
package com.shopify.pos.bbposwrapper

sealed class BbposCardData {
    data class SwipeData(
            val plaintext: String?,
            val ciphertext: String,
            val maskedPan: String,
            val cardHasChip: Boolean,
            val serialNumber: String,
            val swipeCount: String?,
            val hardwareType: String,
            val fallbackReason: FallbackReason,
    ) : BbposCardData() {
        override fun toString(): String = SwipeData::class.simpleName ?: ""

        enum class FallbackReason {
            NO_CHIP,
            CHIP_FAILED,
            CHIP_NOT_SUPPORTED,
        }

        companion object {}
    }

    data class EmvData(
            val rawTlv: String,
            val hardWareType: String,
            val serialNumber: String?,
            val maskedPan: String?,
            val isSignatureRequired: Boolean,
            val cardHasChip: Boolean,
            val cryptogramType: CryptogramType,
            val transactionMode: TransactionMode
    ) : BbposCardData() {
        override fun toString(): String = EmvData::class.simpleName ?: ""

        enum class CryptogramType(val encodedValue: String) {
            NONE(""),
            AAC("00"),
            ARQC("80"),
            TC("40");

            companion object {
                /**
                 * Scans the constants in declaration order for an exact match. For example, "80"
                 * yields ARQC, while an unmatched string such as "FF" throws
                 * IllegalArgumentException.
                 */
                fun parse(encodedValue: String): CryptogramType =
                        values().firstOrNull { it.encodedValue == encodedValue }
                                ?: throw IllegalArgumentException(
                                        "Unknown cryptogram value: $encodedValue")
            }
        }

        enum class TransactionMode {
            QUICKCHIP,
            CONTACTLESS,
            FULL_EMV,
        }

        companion object {}
    }
}
