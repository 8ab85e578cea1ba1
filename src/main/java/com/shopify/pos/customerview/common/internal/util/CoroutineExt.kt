/*
 * Runs action immediately inside suspendCoroutine and resumes with its result, so the caller never
 * actually suspends.
 */
package com.shopify.pos.customerview.common.internal.util

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal suspend fun <T> suspendAndWaitForResult(action: () -> T): T =
    suspendCoroutine { continuation ->
        continuation.resume(action())
    }
