/*
 * Connection details that ConnectionParamsStore persists to and restores from shared preferences.
 */
package com.shopify.pos.customerview.common.internal.client

import java.security.cert.X509Certificate

internal data class ConnectionParams(
    val host: String,
    val messagingPort: Int,
    val schemaVersion: Int,
    val certificate: X509Certificate,
)
