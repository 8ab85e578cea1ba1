package com.shopify.cardreader.internal.bbpos

private const val USE_DEV_TOKEN = false
private const val SESSION_TOKEN_DEVELOPMENT = "YOUR_DEVELOPMENT_SESSION_TOKEN"
private const val SESSION_TOKEN_PRODUCTION = "YOUR_PRODUCTION_SESSION_TOKEN"

// Constants for disabling the second beep on the device when reading cards.
private const val SECOND_BEEP_TAG = "DF841B"
private const val DISABLE_SECOND_BEEP_VALUE = "01"
/**
 * The tag DF841B, followed by length byte 01 and value 01.
 */
private const val DISABLE_SECOND_BEEP_TLV = "DF841B0101"
