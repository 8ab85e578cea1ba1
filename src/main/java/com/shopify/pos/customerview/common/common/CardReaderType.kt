/*
 * Reader kinds, stored in CardError.readerType and CardReaderDeviceInfo.cardReaderType.
 */
package com.shopify.pos.customerview.common.common

enum class CardReaderType {
    SWIPE,
    CHIP_AND_SWIPE,
    TAP_AND_CHIP,
    CYPRESS,
}
