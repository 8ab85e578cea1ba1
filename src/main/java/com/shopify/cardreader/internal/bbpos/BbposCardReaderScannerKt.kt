/*
 * Device-name prefixes the scanner passes to the wrapper's device scan.
 */
@file:JvmName("BbposCardReaderScannerKt")

package com.shopify.cardreader.internal.bbpos

const val CHIP_AND_SWIPE_PREFIX = "SHOPIFY"

const val TAP_AND_CHIP_PREFIX = "TAP & CHIP"
