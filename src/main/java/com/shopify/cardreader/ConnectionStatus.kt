/*
 * Lists four connection states, two of them transitional: CONNECTING and DISCONNECTING.
 */
package com.shopify.cardreader

enum class ConnectionStatus {
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    DISCONNECTED
}
