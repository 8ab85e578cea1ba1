/*
 * Three rounding choices, separate from java.math.RoundingMode.
 */
package com.shopify.pos.kmmshared.models

enum class RoundingMode {
    ROUND_UP,
    ROUND_DOWN,
    PLAIN
}
