/*
 * Pairs the server's TLS context with the certificate that it presents.
 */
package com.shopify.pos.customerview.common.internal.server

import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext

internal interface SslContextBundle {
    val sslContext: SSLContext
    val certificate: X509Certificate
}
