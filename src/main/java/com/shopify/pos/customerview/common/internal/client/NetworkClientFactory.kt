/*
 * Builds a NetworkClient that reaches the paired host over TLS on the messaging port. The socket
 * is created lazily inside a lambda handed to SocketClient. Each time the lambda runs, it builds a
 * fresh SSLContext that trusts just the certificate from the ConnectionParams.
 */
package com.shopify.pos.customerview.common.internal.client

import com.shopify.pos.customerview.common.internal.protocol.PayloadManager
import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

internal class NetworkClientFactory(
    private val payloadManager: PayloadManager
) {
    fun create(connectionParams: ConnectionParams): NetworkClient {
        val socketClient = SocketClient(
            clientSocketFactory = {
                sslContext(connectionParams.certificate)
                    .socketFactory
                    .createSocket(connectionParams.host, connectionParams.messagingPort)
            }
        )

        return NetworkClient(
            connectionClient = socketClient,
            payloadManager = payloadManager,
        )
    }

    // TLS context whose trust store holds only the given certificate
    private fun sslContext(certificate: X509Certificate): SSLContext {
        val keyStoreType = KeyStore.getDefaultType()
        val keyStore = KeyStore.getInstance(keyStoreType)
        // Loading with a null stream creates an empty keystore; setCertificateEntry fails on one
        // that was never loaded.
        keyStore.load(null, null)
        keyStore.setCertificateEntry("ca", certificate)
        val tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm()
        val tmFactory = TrustManagerFactory.getInstance(tmfAlgorithm)
        tmFactory.init(keyStore)
        val trustManagers = tmFactory.trustManagers

        val sslContext = SSLContext.getInstance("TLS")
        // Null key managers mean no client certificate is presented; a null random uses the
        // default source.
        sslContext.init(null, trustManagers, null)

        return sslContext
    }
}
