package com.shopify.pos.customerview.common.common

/**
 * Receipt options types
 */
enum class ReceiptOptionType {
    /**
     * ReceiptOption serializes this by constant name, so renaming a constant changes its encoded
     * form.
     */
    EMAIL,
    TEXT,
    PRINT,
    NONE
}
