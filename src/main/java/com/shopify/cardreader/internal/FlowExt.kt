package com.shopify.cardreader.internal

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flowOf
import java.util.NoSuchElementException

/**
 * Merges another flow with this flow.
 */
internal fun <T> Flow<T>.mergeWith(other: Flow<T>): Flow<T> {
    // Both flows are collected concurrently, so their elements interleave rather than this flow
    // finishing first.
    return flowOf(this, other).flattenMerge()
}

/**
 * Returns the first element of the [Flow], or `null` if the flow is empty.
 */
internal suspend fun <T> Flow<T>.firstOrNull() = try {
    first()
} catch (e: NoSuchElementException) {
    null
}
