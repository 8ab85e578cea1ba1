/*
 * Fixed default ports; ConnectionServerProvider uses MESSAGING_PORT as its default.
 */
package com.shopify.pos.customerview.common.internal.server

internal object PreferredPorts {
    const val CERTIFICATE_PORT = 27000
    const val MESSAGING_PORT = 27001
}
