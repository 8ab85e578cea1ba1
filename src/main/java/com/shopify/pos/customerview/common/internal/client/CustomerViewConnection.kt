package com.shopify.pos.customerview.common.internal.client

import kotlinx.coroutines.flow.Flow

/**
 * Connection class with generic types for the [messageDelegate] and the [events] stream.
 */
internal class CustomerViewConnection<M, E>(
    val events: Flow<E>,
    private val messageDelegate: suspend (M) -> Unit
) {
    /**
     * Suspends until messageDelegate returns, and any exception it throws reaches the caller.
     */
    suspend fun sendMessage(message: M) {
        messageDelegate(message)
    }
}
