/*
 * Bundles host, certificate and messaging ports, fingerprint and schema version into one value.
 */
package com.shopify.pos.customerview.common.client

data class PairingParams(
    val host: String,
    val certificatePort: Int,
    val messagingPort: Int,
    val fingerprint: String,
    val schemaVersion: Int
)
