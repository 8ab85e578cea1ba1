package com.shopify.cardreader.internal

/**
 * Enumerates supported USB card readers.
 *
 * @property vendorId The vendor ID of the USB card reader.
 * @property productId The product ID of the USB card reader.
 */
internal enum class UsbCardReaderType(val vendorId: Int, val productId: Int) {
    CHIP_AND_SWIPE(11369, 22352),
    TAP_AND_CHIP(5538, 257);

    companion object {

        /**
         * Returns the [UsbCardReaderType] for the given [vendorId] and [productId].
         *
         * Returns null if none found.
         */
        fun get(vendorId: Int, productId: Int): UsbCardReaderType? {
            // Both IDs must match. If entries were duplicated, the first one declared would win.
            return values().firstOrNull { it.vendorId == vendorId && it.productId == productId }
        }
    }
}
