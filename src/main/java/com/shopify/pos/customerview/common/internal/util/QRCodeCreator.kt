/*
 * Turns a string into a black-on-white QR code Bitmap with one pixel per module of the ZXing bit
 * matrix, or returns null when ZXing throws IllegalStateException.
 */
package com.shopify.pos.customerview.common.internal.util

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter

object QRCodeCreator {
    /**
     * Opaque white and opaque black in ARGB form, for off and on modules.
     */
    private const val PIXEL_WHITE = 0xffffffff.toInt()
    private const val PIXEL_BLACK = 0xff000000.toInt()

    fun createCode(
        content: String,
        size: Int,
    ): Bitmap? {
        val bitMatrix = try {
            // Requests a size by size QR matrix with no encode hints.
            MultiFormatWriter().encode(
                content,
                BarcodeFormat.QR_CODE,
                size,
                size,
                null,
            )
        } catch (exception: IllegalStateException) {
            // Only this exception becomes null; other exceptions from encode reach the caller.
            return null
        }

        val pixels = IntArray(bitMatrix.width * bitMatrix.height)
        for (y in 0 until bitMatrix.height) {
            for (x in 0 until bitMatrix.width) {
                // Row-major index: with width 200, module (3, 2) lands at 2*200+3 = 403.
                pixels[y * bitMatrix.width + x] = if (bitMatrix.get(x, y)) PIXEL_BLACK else PIXEL_WHITE
            }
        }
        val qrCode =
            Bitmap.createBitmap(bitMatrix.width, bitMatrix.height, Bitmap.Config.ARGB_8888)
        // Stride equals width, matching the row-major fill above.
        qrCode.setPixels(pixels, 0, bitMatrix.width, 0, 0, bitMatrix.width, bitMatrix.height)
        return qrCode
    }
}
