/*
 * Reports a rejected PIN and whether that was the last attempt.
 */
package com.shopify.cardreader

data class PinRejection(val isLastAttempt: Boolean)
