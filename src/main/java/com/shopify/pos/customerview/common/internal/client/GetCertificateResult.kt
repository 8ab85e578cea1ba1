/*
 * Outcome of fetching a certificate: the X509 certificate, or the download error reason.
 */
package com.shopify.pos.customerview.common.internal.client

import java.security.cert.X509Certificate

internal sealed class GetCertificateResult {
    data class Success(val certificate: X509Certificate) : GetCertificateResult()
    data class Failure(val reason: CertificateDownloadError) : GetCertificateResult()
}
