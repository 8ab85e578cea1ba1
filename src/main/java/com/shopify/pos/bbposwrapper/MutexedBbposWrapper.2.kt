package com.shopify.pos.bbposwrapper

/**
 * Scan duration meaning the scan has no time limit.
 */
const val INFINITE_SCAN_DURATION = 0
