package com.shopify.pos.customerview.state

/**
 * These values are in seconds, not milliseconds.
 */
const val DEFAULT_SCREEN_DELAY_SECONDS = 5
const val FAST_SCREEN_DELAY_SECONDS = 2
