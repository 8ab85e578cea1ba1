/*
 * Runs one download through CertificateClient and applies the caller's check to the result,
 * mapping the outcome to GetCertificateResult.
 */
package com.shopify.pos.customerview.common.internal.client

import java.security.cert.X509Certificate

import timber.log.Timber

/**
 * Downloads a certificate over the network, and verifies its fingerprint.
 */
internal class CertificateDownloader {
    fun downloadCertificate(
        client: CertificateClient,
        verification: (X509Certificate) -> Boolean,
    ): GetCertificateResult {
        val certificate = client.downloadCertificate()

        // A null certificate can mean a failed connection, an empty message or a failed
        // conversion, and every one of them is reported as NetworkError.
        return if (certificate != null) {
            // We have a certificate, now check its fingerprint.
            if (verification(certificate)) {
                GetCertificateResult.Success(certificate)
            } else {
                Timber.e("The fingerprint of the downloaded certificate does not match the fingerprint provided by the server")
                GetCertificateResult.Failure(CertificateDownloadError.FingerprintVerificationError)
            }
        } else {
            GetCertificateResult.Failure(CertificateDownloadError.NetworkError)
        }
    }
}
