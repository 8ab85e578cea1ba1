/*
 * Holds one payment request with its amount, currency, quick-chip flag and token.
 */
package com.shopify.cardreader

import java.math.BigDecimal

/**
 * The amount is a BigDecimal, so decimal money values avoid floating-point rounding.
 */
data class Payment(
  val amount: BigDecimal,
  val currency: String,
  val enableQuickChip: Boolean,
  val uniqueToken: String
)
