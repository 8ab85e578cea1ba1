/*
 * Immutable snapshot of what the receipt input form should display.
 */
package com.shopify.pos.customerview.receipt.delivery

data class ReceiptInputViewData(
  val fieldValue: String,
  val editActionAvailable : Boolean,
  val submitActionEnabled: Boolean
)
