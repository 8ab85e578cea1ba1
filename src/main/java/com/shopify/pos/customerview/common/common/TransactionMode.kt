/*
 * Three card transaction modes: quick chip, contactless and full EMV.
 */
package com.shopify.pos.customerview.common.common

enum class TransactionMode {
    QUICKCHIP,
    CONTACTLESS,
    FULL_EMV,
}
