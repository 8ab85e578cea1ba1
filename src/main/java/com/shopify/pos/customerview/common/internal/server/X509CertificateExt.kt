/*
 * Helpers for X.509 certificates: parse encoded bytes into a certificate, compute a lowercase hex
 * SHA-256 fingerprint over its encoded form, and check expiry against a clock the caller can
 * inject.
 */
package com.shopify.pos.customerview.common.internal.server

import com.shopify.pos.customerview.common.internal.util.TimeProvider
import java.io.ByteArrayInputStream
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Date
import org.bouncycastle.util.encoders.Hex

private const val CERTIFICATE_TYPE = "X.509"
private const val FINGERPRINT_ALGORITHM = "SHA-256"

internal val X509Certificate.fingerprint: String
    get() {
        val digest = MessageDigest.getInstance(FINGERPRINT_ALGORITHM).digest(encoded)
        return Hex.toHexString(digest)
    }

internal fun ByteArray.toX509Certificate(): X509Certificate {
    val certificateFactory = CertificateFactory.getInstance(CERTIFICATE_TYPE)
    return ByteArrayInputStream(this).use {
        certificateFactory.generateCertificate(it) as X509Certificate
    }
}

/**
 * Only the notAfter bound is checked, and the comparison is strict, so a time exactly equal to
 * notAfter is not yet expired.
 */
internal fun X509Certificate.isExpired(timeProvider: TimeProvider = TimeProvider.Default()): Boolean {
    return Date(timeProvider.now()) > notAfter
}
