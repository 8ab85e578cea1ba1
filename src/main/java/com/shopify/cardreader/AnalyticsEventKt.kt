/*
 * Three top-level string constants, each holding a card reader driver name.
 */
package com.shopify.cardreader

const val DRIVER_NAME_BBPOS = "bbpos"

const val DRIVER_NAME_ROAM = "roam"

const val DRIVER_NAME_STRIPE = "stripe"
