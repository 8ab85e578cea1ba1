/*
 * Supplies a TLS 1.2 server context and its certificate from the Android keystore. When no usable
 * certificate is stored, it creates a self-signed RSA certificate valid for 365 days. All three
 * properties are lazy and share one keystore, so the first access to either public property
 * triggers loading and any generation, and both properties then read the same entries.
 */
package com.shopify.pos.customerview.common.internal.server

import com.shopify.pos.customerview.common.internal.util.TimeProvider
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

private const val CERTIFICATE_DURATION_DAYS = 365L
private const val ALIAS_KEY = "cv-key"
private const val ALIAS_CERTIFICATE = "cv-certificate"
private const val ANDROID_KEYSTORE = "AndroidKeyStore"

private const val KEY_ALGORITHM = "RSA"
private const val KEY_SIZE = 2048
private const val SSL_ALGORITHM = "X509"
private const val SSL_PROTOCOL = "TLSv1.2"

internal class SslContextBundleImpl(
    private val certificateGenerator: CertificateGenerator = CertificateGenerator(),
    private val timeProvider: TimeProvider = TimeProvider.Default(),
) : SslContextBundle {

    private val serverKeyStore: KeyStore by lazy { getKeyStore() }
    override val sslContext: SSLContext by lazy { generateServerSslContext(serverKeyStore) }
    override val certificate: X509Certificate by lazy {
        serverKeyStore.getCertificate(ALIAS_CERTIFICATE) as X509Certificate
    }

    private fun getKeyStore(): KeyStore {
        // Load from KeyStore
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE)
            .apply {
                // Passing null loads the Android keystore without an input stream, which it needs
                // before entries can be read.
                load(null)
            }

        val existingCert = keyStore.getCertificate(ALIAS_CERTIFICATE)
        // A missing entry is null and fails the is-check, so a certificate is generated when none
        // is stored, when the stored one is not X509, or when isExpired reports it expired.
        if (existingCert !is X509Certificate || existingCert.isExpired(timeProvider)) {
            val keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM)
                .apply {
                    initialize(KEY_SIZE)
                }

            val keyPair = keyPairGen.genKeyPair()
            val now = timeProvider.now()
            val durationInMillis = TimeUnit.DAYS.toMillis(CERTIFICATE_DURATION_DAYS)
            // For example, now = 0 gives expire = 31,536,000,000 ms, which is 365 days later.
            val expire = now + durationInMillis

            val newCert = certificateGenerator.generateSelfSignedCertificate(keyPair, now, expire)
            // The private key is stored with the new certificate as its chain. The same
            // certificate is also stored under its own alias, which the certificate property
            // reads.
            keyStore.setKeyEntry(ALIAS_KEY, keyPair.private, null, arrayOf(newCert))
            keyStore.setCertificateEntry(ALIAS_CERTIFICATE, newCert)
        }
        return keyStore
    }

    private fun generateServerSslContext(keyStore: KeyStore): SSLContext {
        val kmf = KeyManagerFactory.getInstance(SSL_ALGORITHM).apply {
            // The key managers serve the stored key entry, and the trust managers below trust
            // certificates from the same store.
            init(keyStore, null)
        }
        val tmf = TrustManagerFactory.getInstance(SSL_ALGORITHM).apply {
            init(keyStore)
        }
        return SSLContext.getInstance(SSL_PROTOCOL).apply {
            init(kmf.keyManagers, tmf.trustManagers, null)
        }
    }
}
