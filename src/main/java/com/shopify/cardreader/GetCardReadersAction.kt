/*
 * Returns the known card readers to React Native once: it takes the current reader list, maps each
 * reader to a descriptor and resolves the promise with the list encoded by RNSerialization.
 */
package com.shopify.cardreader

import com.facebook.react.bridge.Promise
import com.shopify.cardreader.internal.serialization.CardReaderDescriptor
import com.shopify.cardreader.internal.serialization.RNSerialization
import com.shopify.cardreader.internal.serialization.toDescriptor
import kotlinx.coroutines.flow.first
import kotlinx.serialization.builtins.ListSerializer
import timber.log.Timber

internal suspend fun getCardReadersAction(
    promise: Promise,
    module: PosCardReaderManagerModule
) {
    try {
        module.logger.log("getCardReaders")
        // first() reads one snapshot instead of subscribing, so an empty list still resolves,
        // encoded as an empty list.
        val result = module.cardReaderManager.cardReaders.first().map { it.toDescriptor() }
        promise.resolve(RNSerialization.encode(result, ListSerializer(CardReaderDescriptor.serializer())))
    } catch (e: Exception) {
        Timber.e(e, "Failed to perform promise action")
        // Encoding errors land here too.
        promise.reject(e.message, e)
    }
}
