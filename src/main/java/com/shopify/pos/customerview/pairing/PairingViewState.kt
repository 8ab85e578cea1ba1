/*
 * Screen states for pairing: server starting, server ready with a QR code, or client connecting.
 */
package com.shopify.pos.customerview.pairing

import android.graphics.Bitmap

sealed class PairingViewState {
    object ServerStarting: PairingViewState()
    class ServerReady(val connectionQrCode: Bitmap): PairingViewState()
    object ConnectionInProgress : PairingViewState()
}
