package com.shopify.cardreader.internal.state

private const val CARD_READ_FAILURE_THRESHOLD = 3
