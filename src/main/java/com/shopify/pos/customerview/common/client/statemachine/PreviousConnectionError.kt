/*
 * Two ways a prior connection can have failed, exposed as the nullable previousConnectionError of
 * State.Paired.
 */
package com.shopify.pos.customerview.common.client.statemachine

internal enum class PreviousConnectionError {
    FAILED_TO_CONNECT,
    CONNECTION_DROPPED,
}
