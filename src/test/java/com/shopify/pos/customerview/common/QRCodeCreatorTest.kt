/*
 * Checks that a pairing QR code survives a round trip. The bitmap QRCodeCreator draws for a
 * connection string is read back into pixels and decoded with ZXing, which must return the same
 * text.
 */
package com.shopify.pos.customerview.common

import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.shopify.pos.customerview.common.internal.util.QRCodeCreator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QRCodeCreatorTest {
    @Test
    fun pairingQrCodeDecodesToTheConnectionString() {
        val content = "127.0.0.1;8081;8082;ab:cd;5"
        val bitmap = QRCodeCreator.createCode(content, 300)!!
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // RGBLuminanceSource takes the packed ARGB ints that getPixels fills row by row, with a
        // stride equal to the width.
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        assertEquals(content, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
    }
}
