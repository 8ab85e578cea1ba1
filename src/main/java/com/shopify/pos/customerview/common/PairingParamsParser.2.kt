package com.shopify.pos.customerview.common

/**
 * Count of components in a scan message; private, so visible only within this file.
 */
private const val SCAN_MESSAGE_COMPONENTS_COUNT = 5
