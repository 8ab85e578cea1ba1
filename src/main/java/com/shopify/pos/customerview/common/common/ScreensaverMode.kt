package com.shopify.pos.customerview.common.common

/**
 * Mode of the screensaver
 */
enum class ScreensaverMode {
    LOGO,
    WELCOME,
    CUSTOM
}
