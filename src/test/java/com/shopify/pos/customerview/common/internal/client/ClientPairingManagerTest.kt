/*
 * Checks that ClientPairingManager pairs only after the certificate downloaded from a certificate
 * server matches the fingerprint in the pairing parameters. It also checks that the resulting
 * ConnectionParams are stored only on success, and that a network error is reported once that
 * server is gone. A real CertificateServer runs on a loopback port the system picks. The
 * fingerprint of the bundle's own certificate serves as the matching one.
 */
package com.shopify.pos.customerview.common.internal.client

import com.shopify.pos.customerview.common.client.PairingParams
import com.shopify.pos.customerview.common.internal.server.CertificateServer
import com.shopify.pos.customerview.common.internal.server.SslContextBundleImpl
import com.shopify.pos.customerview.common.internal.server.fingerprint
import com.shopify.pos.customerview.common.await
import com.shopify.pos.customerview.common.playDevice
import java.net.InetAddress
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ClientPairingManagerTest {

    @Test
    fun pairsOnlyWithTheCertificateWhoseFingerprintTheConnectionStringNames() = runBlocking {
        val app = RuntimeEnvironment.getApplication().also { playDevice(it) }
        val bundle = SslContextBundleImpl()
        // Port 0 lets the system pick a free port, which start returns.
        val certificateServer = CertificateServer(bundle) { ServerSocket(0, 50, InetAddress.getLoopbackAddress()) }
        val port = certificateServer.start()!!
        val manager = ClientPairingManager(CertificateDownloader(), ConnectionParamsStore(app, "ConnectionParamsStore"))
        // The messaging port 27001 and the last field 5 reappear in the expected ConnectionParams,
        // next to the downloaded certificate.
        fun params(fingerprint: String) = PairingParams("127.0.0.1", port, 27001, fingerprint, 5)

        assertEquals(
            PairingResult.Failure(CertificateDownloadError.FingerprintVerificationError),
            manager.pair(params("0".repeat(64)))
        )
        // A failed verification must leave nothing stored.
        assertNull(manager.storedConnectionParams.value)

        val paired = manager.pair(params(bundle.certificate.fingerprint)) as PairingResult.Success
        assertEquals(ConnectionParams("127.0.0.1", 27001, 5, bundle.certificate), paired.connectionParams)
        assertEquals(paired.connectionParams, manager.storedConnectionParams.value)

        certificateServer.stop()
        // The server's socket closes on its own thread, so the first refused pairing is the one to judge.
        val refused = await("pairing refused") { runBlocking { manager.pair(params(bundle.certificate.fingerprint)) as? PairingResult.Failure } }
        assertEquals(PairingResult.Failure(CertificateDownloadError.NetworkError), refused)
    }
}
