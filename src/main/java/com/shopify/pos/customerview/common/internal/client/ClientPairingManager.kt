/*
 * Pairs with a server by downloading its certificate from the certificate port. The certificate is
 * accepted only when its fingerprint equals the one in PairingParams. A successful pairing saves
 * ConnectionParams through ConnectionParamsStore, and unpair clears them by saving null.
 */
package com.shopify.pos.customerview.common.internal.client

import com.shopify.pos.customerview.common.client.PairingParams
import com.shopify.pos.customerview.common.internal.server.fingerprint

internal class ClientPairingManager(
    private val certificateDownloader: CertificateDownloader,
    private val connectionParamsStore: ConnectionParamsStore,
) {
    /**
     * Reads the store on each access, so it shows the latest value passed to save.
     */
    val storedConnectionParams get() = connectionParamsStore.connectionParams

    fun pair(pairingParams: PairingParams): PairingResult {
        val client = CertificateClient(pairingParams.host, pairingParams.certificatePort)
        val certificateResult =
            certificateDownloader.downloadCertificate(client) {
                it.fingerprint == pairingParams.fingerprint
            }

        return when (certificateResult) {
            is GetCertificateResult.Success -> {
                val params =
                    ConnectionParams(
                        host = pairingParams.host,
                        messagingPort = pairingParams.messagingPort,
                        schemaVersion = pairingParams.schemaVersion,
                        certificate = certificateResult.certificate
                    )
                // Saved before the result is returned. A failed pairing never reaches this line,
                // so any earlier stored params stay as they were.
                connectionParamsStore.save(params)
                PairingResult.Success(params)
            }
            is GetCertificateResult.Failure -> PairingResult.Failure(certificateResult.reason)
        }
    }

    fun unpair() {
        connectionParamsStore.save(null)
    }
}
