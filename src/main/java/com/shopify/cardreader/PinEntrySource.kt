package com.shopify.cardreader

/**
 * Names where a PIN is entered: pin pad, screen or glass.
 */
enum class PinEntrySource {
  PIN_PAD,
  SCREEN,
  GLASS,
}
