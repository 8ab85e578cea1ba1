package com.shopify.cardreader.internal.roam

/**
 * Private to this file, so only this listener can compare against this text.
 */
private const val ERROR_PERMISSION_MSG = "Failed to create audio recorder"
