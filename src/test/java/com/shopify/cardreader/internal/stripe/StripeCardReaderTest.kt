/*
 * Checks how stripeDeviceInfo turns a reader's battery fraction into a whole percentage and a
 * BatteryStatus.
 */
package com.shopify.cardreader.internal.stripe

import com.shopify.cardreader.BatteryStatus
import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.Reader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class StripeCardReaderTest {
    @Test
    fun batteryLevelsMapToPercentAndStatus() {
        fun info(level: Float?) = stripeDeviceInfo(Reader(DeviceType.WISEPAD_3, "WPC1", level, null, null), "n")
        // 0.05 is critically low, 0.06 to 0.1 is low, and 0.11 is normal.
        assertEquals(
            listOf(BatteryStatus.CRITICALLY_LOW, BatteryStatus.LOW, BatteryStatus.LOW, BatteryStatus.NORMAL),
            listOf(0.05f, 0.06f, 0.1f, 0.11f).map { info(it).batteryStatus },
        )
        assertEquals(29, info(0.29f).batteryLevel)
        // With no battery level the status is null.
        assertNull(info(null).batteryStatus)
    }
}
