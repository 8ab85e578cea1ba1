/*
 * Holds a rectangle for each digit key and for the cancel, clear and enter keys, plus a mask
 * string.
 */
package com.shopify.cardreader

import android.graphics.Rect

data class PinPadLayout(
  internal val digit0: Rect,
  internal val digit1: Rect,
  internal val digit2: Rect,
  internal val digit3: Rect,
  internal val digit4: Rect,
  internal val digit5: Rect,
  internal val digit6: Rect,
  internal val digit7: Rect,
  internal val digit8: Rect,
  internal val digit9: Rect,
  internal val cancel: Rect,
  internal val clear: Rect,
  internal val enter: Rect,
  internal val pinMask: String = "*"
)
