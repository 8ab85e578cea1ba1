package com.shopify.pos.customerview.common.common

import kotlinx.serialization.Serializable

/**
 * Screensaver configuration sent by the POS: the mode, and the store name (welcome), text (custom)
 * or logo URL (logo) it shows, and whether it offers email capture.
 */
@Serializable
data class Screensaver(
    val mode: ScreensaverMode,
    val storeName: String? = null,
    val screenSaverText: String? = null,
    val screenSaverLogo: String? = null,
    val emailCapture: Boolean = false,
)
