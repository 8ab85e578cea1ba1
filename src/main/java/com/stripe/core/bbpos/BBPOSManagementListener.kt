/*
 * Turns the reader's encrypt-data callback into a signed-data result for the reader management
 * layer. It passes the status and configuration listeners up to BBPOSControllerListener, reusing
 * that class's handling, and overrides only onReturnEncryptDataResult. On success, with both a ksn
 * and a mac entry present, it forwards a SignedData holding the ksn and the mac re-encoded from
 * hex to Base64. Every other outcome forwards null, so the management listener receives exactly
 * one call per result.
 */
package com.stripe.core.bbpos

import android.util.Base64
import com.stripe.core.bytearray.Extensions.hexStringToByteArray
import com.stripe.core.hardware.ReaderManagementController
import com.stripe.core.hardware.emv.ConfigurationListener
import com.stripe.core.hardware.management.ReaderManagementListener
import com.stripe.core.hardware.status.ReaderStatusListener
import com.stripe.core.stripeterminal.log.Log
import java.util.Hashtable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Singleton scope gives one shared instance per injection component, so every encrypt-data result
 * reaches the same ReaderManagementListener.
 */
@Singleton
internal class BBPOSManagementListener @Inject constructor(
    readerStatusListener: ReaderStatusListener,
    configurationListener: ConfigurationListener,
    private val readerManagementListener: ReaderManagementListener
) : BBPOSControllerListener(readerStatusListener, configurationListener) {

    companion object {
        private val LOGGER = Log.getLogger(BBPOSManagementListener::class.java)
    }

    override fun onReturnEncryptDataResult(
        isSuccess: Boolean,
        data: Hashtable<String, String>
    ) {
        LOGGER.d("onReturnEncryptDataResult $isSuccess")
        if (isSuccess) {
            // Lookups use the exact lowercase keys. A table holding either value under another key
            // falls to the null path below.
            val ksn = data["ksn"]
            val mac = data["mac"]
            if (mac != null && ksn != null) {
                LOGGER.d("Valid Signature Response data: $data")
                // The mac is converted from hex to raw bytes, then to Base64 without line breaks.
                // For example, mac "0A0B" becomes bytes 0x0A 0x0B and then "Cgs=". The ksn passes
                // through unchanged.
                readerManagementListener.handleSignedData(
                    ReaderManagementController.SignedData(
                        ksn,
                        Base64.encodeToString(mac.hexStringToByteArray(), Base64.NO_WRAP)
                    )
                )
            } else {
                LOGGER.d("Invalid Signature Response $data")
                // Missing fields here and a failed signing below both produce null, so the
                // listener cannot tell them apart. Only the debug log records which case occurred.
                readerManagementListener.handleSignedData(null)
            }
        } else {
            LOGGER.d("Signing Failed $data")
            readerManagementListener.handleSignedData(null)
        }
    }
}
