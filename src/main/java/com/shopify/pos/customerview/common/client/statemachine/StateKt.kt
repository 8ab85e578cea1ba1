/*
 * Factories and readers for ConnectionContext; @file:JvmName names the generated Java class
 * StateKt.
 */
@file:JvmName("StateKt")

package com.shopify.pos.customerview.common.client.statemachine

import kotlin.math.min
import kotlin.time.Duration.Companion.seconds

internal fun ConnectionContext.Companion.singleAttempt() = ConnectionContext(0, 1)

internal fun ConnectionContext.Companion.insistent() = ConnectionContext(0, Int.MAX_VALUE)

/**
 * Clamped at maxAttempts: singleAttempt() (0, 1) becomes (1, 1) and then stays there, and
 * shouldAutoConnect turns false.
 */
internal fun ConnectionContext.newAttempt() = copy(
    currentAttempt = min(currentAttempt + 1, maxAttempts),
)

internal val ConnectionContext.reconnectionDelay: Long
    get() = when (currentAttempt) {
        0 -> 0
        1 -> 5.seconds.inWholeMilliseconds
        else -> 15.seconds.inWholeMilliseconds
    }

internal val ConnectionContext.shouldAutoConnect: Boolean
    get() = currentAttempt < maxAttempts
