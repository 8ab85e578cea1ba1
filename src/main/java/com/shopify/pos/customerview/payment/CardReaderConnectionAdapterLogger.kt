package com.shopify.pos.customerview.payment

import com.shopify.cardreader.Logger
import timber.log.Timber

/**
 * This class is a custom implementation of [Logger] that forwards messages to [Timber].
 */
internal class CardReaderConnectionAdapterLogger : Logger {
    override fun log(msg: String) {
        // Every card reader message is logged at debug level, regardless of content.
        Timber.d(msg)
    }
}
