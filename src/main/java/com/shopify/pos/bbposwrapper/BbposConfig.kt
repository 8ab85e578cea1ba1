package com.shopify.pos.bbposwrapper

import com.shopify.pos.bbposwrapper.sdkwrapper.BBDeviceController
import com.shopify.pos.bbposwrapper.sdkwrapper.BBDeviceOTAController

/**
 * The global configuration for BbPOS.
 */
object BbposConfig {
    /**
     * Runs once, on first access to BbposConfig, so SDK debug logging is set before any logger is
     * added.
     */
    init {
        BBDeviceController.setDebugLogEnabled(isDebugEnabled())
        BBDeviceOTAController.setDebugLogEnabled(isDebugEnabled())
    }

    internal val loggers = mutableListOf<Logger>()

    /** Add logger to output raw logs from BbPOS SDK. */
    fun addLogger(logger: Logger) {
        loggers.add(logger)
    }
}
