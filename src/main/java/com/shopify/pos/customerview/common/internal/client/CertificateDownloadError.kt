package com.shopify.pos.customerview.common.internal.client

/*
 * Enumeration of possible errors when downloading the certificate.
 */
enum class CertificateDownloadError {
    /*
     * An error occurred while downloading the certificate over the network.
     */
    NetworkError,

    /*
     * An error occurred while verifying the certificate fingerprint.
     */
    FingerprintVerificationError,
}
