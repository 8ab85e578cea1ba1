/*
 * Opens a socket to host and port, reads one message from it and turns that message into an
 * X509Certificate through fromBase64 and toX509Certificate. An IOException while connecting, or
 * any exception while reading or converting, is logged and returned as null instead of thrown.
 */
package com.shopify.pos.customerview.common.internal.client

import com.shopify.pos.customerview.common.internal.server.toX509Certificate
import com.shopify.pos.customerview.common.internal.util.fromBase64
import com.shopify.pos.customerview.common.internal.util.readMessage

import java.io.IOException
import java.net.Socket
import java.security.cert.X509Certificate

import timber.log.Timber

class CertificateClient(
    private val host: String,
    private val port: Int,
    private val socketFactory: (String, Int) -> Socket = { host, port -> Socket(host, port) }
) {
    init {
        // Checked at construction, so a bad port such as 70000 throws IllegalArgumentException
        // before any connection is tried.
        require(port in 0..65_535) { "Port number out of range: $port" }
    }

    fun downloadCertificate(): X509Certificate? {
        // use closes the socket on every path, including the early return just below and a failed
        // parse.
        return openSocket().use { socket ->
            if (socket == null) {
                return null
            }
            try {
                socket.getInputStream().use {
                    val content = it.readMessage()
                    if (content != null) {
                        content.fromBase64().toX509Certificate()
                    } else {
                        null
                    }
                }
            } catch (e: Exception) {
                Timber.d(e, "Unable to read the certificate")
                null
            }
        }
    }

    private fun openSocket(): Socket? {
        return try {
            socketFactory(host, port)
        } catch (e: IOException) {
            Timber.d(e, "Unable to open socket to download the certificate")
            null
        }
    }
}
