/*
 * Contract for a signal: await() suspends until complete() is called.
 */
package com.shopify.pos.customerview.common.internal.util

internal interface CompletionToken {
    suspend fun await()
    fun complete()
}
