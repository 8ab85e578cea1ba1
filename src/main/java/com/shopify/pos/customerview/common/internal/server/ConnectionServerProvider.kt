/*
 * Builds a ConnectionServer backed by SocketServer, with TLS server sockets from the given
 * SSLContext, on the messaging port unless another is passed.
 */
package com.shopify.pos.customerview.common.internal.server

import com.shopify.pos.customerview.common.internal.protocol.PayloadManager
import com.shopify.pos.customerview.common.server.SocketServer
import javax.net.ssl.SSLContext

internal class ConnectionServerProvider {

    fun getSecureConnectionServer(
        sslContext: SSLContext,
        payloadManager: PayloadManager,
        port: Int = PreferredPorts.MESSAGING_PORT,
    ): ConnectionServer {
        // Because it is wrapped in a lambda, the socket is created only when SocketServer calls
        // it, not here.
        val socketFactory = { sslContext.serverSocketFactory.createServerSocket(port) }
        return SocketServer(payloadManager, socketFactory)
    }
}
