/*
 * Couples a CardErrorType with a CardReaderType; carried by ShowErrorScreen and CardReaderError,
 * and not @Serializable.
 */
package com.shopify.pos.customerview.common.common

data class CardError(
    val type: CardErrorType,
    val readerType: CardReaderType,
)
