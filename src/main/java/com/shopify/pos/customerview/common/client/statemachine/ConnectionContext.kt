/*
 * Holds a connection attempt counter and its cap; the StateKt extensions create, advance and read
 * it through the empty companion.
 */
package com.shopify.pos.customerview.common.client.statemachine

internal data class ConnectionContext(
    val currentAttempt: Int,
    val maxAttempts: Int,
) {
    companion object
}
