/*
 * Forgets the card reader whose UUID string is passed in and reports back through a React Native
 * promise. On success the promise resolves with true; any exception rejects it with the
 * exception's message.
 */
package com.shopify.cardreader

import com.facebook.react.bridge.Promise
import com.shopify.pos.kmmshared.models.UUID
import kotlinx.coroutines.flow.first
import timber.log.Timber

internal suspend fun forgetReaderAction(
    promise: Promise,
    module: PosCardReaderManagerModule,
    readerUUID: String
) {
    try {
        module.logger.log("forgetReader $readerUUID")

        val uuid = UUID.fromString(readerUUID)
        val manager = module.cardReaderManager
        // Only the current snapshot of the reader list is searched, comparing string forms, so the
        // argument must equal the reader's uuid.toString() exactly; no match rejects with
        // CardReaderNotFoundException.
        val cardReader = manager.cardReaders.first().find { it.uuid.toString() == readerUUID }
            ?: throw PosCardReaderManagerModule.CardReaderNotFoundException(uuid)
        manager.apply {
            // Cancel a pending connection to this reader before forgetting it
            (getCurrentState() as? State.Connecting)
                ?.takeIf { it.cardReader == cardReader }
                ?.cancel()
            forget(cardReader)
        }
        promise.resolve(true)
    } catch (e: Exception) {
        Timber.e(e, "Failed to perform promise action")
        promise.reject(e.message, e)
    }
}
