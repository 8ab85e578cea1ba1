package com.shopify.cardreader.internal.state

import java.util.concurrent.TimeUnit

import kotlin.time.Duration
import kotlin.time.ExperimentalTime

/**
 * Ten seconds, expressed as 10000.0 milliseconds in a Double.
 */
@ExperimentalTime
private val RECONNECTION_DELAY_IN_MS = Duration.convert(10.0, TimeUnit.SECONDS, TimeUnit.MILLISECONDS)
