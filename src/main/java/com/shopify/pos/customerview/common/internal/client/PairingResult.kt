/*
 * Outcome of pairing: connection parameters on success, or the certificate download error
 * otherwise.
 */
package com.shopify.pos.customerview.common.internal.client

internal sealed class PairingResult {
    data class Success(val connectionParams: ConnectionParams) : PairingResult()
    data class Failure(val reason: CertificateDownloadError) : PairingResult()
}
