/*
 * Starts a payment from the JS bridge when the reader manager is Ready. It decodes the payment map
 * and turns the JS entry mode names into an EnumSet before calling the Ready state's transition.
 * Any other state resolves the promise with an error result, while decoding or lookup failures
 * reach the catch block and reject it.
 */
package com.shopify.cardreader

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.shopify.cardreader.internal.serialization.PaymentDescriptor
import com.shopify.cardreader.internal.serialization.RNSerialization
import com.shopify.cardreader.internal.serialization.StateTransitionResultSerializer
import java.util.EnumSet
import timber.log.Timber

internal suspend fun PosCardReaderManagerModule.startPayment(promise: Promise, readableMap: ReadableMap, entryModes: ReadableArray) {
    try {
        logger.log("startPayment")

        val readyState = cardReaderManager.getCurrentState()

        with(if (readyState !is State.Ready) {
            StateTransitionResult.Error(
                IllegalStateException("Failed to perform transition from: `${readyState::class.simpleName}` --> `${State::class.simpleName}`"),
                readyState
            )
        } else {
            // Decoding runs only in the Ready branch, so a malformed map sent in any other state
            // is never checked.
            val payment = RNSerialization.decode(readableMap, PaymentDescriptor.serializer()).toPayment()
            // Entry mode names from JS are matched case-insensitively against the enum constants
            val entryModesList = entryModes.toArrayList().map { rawEntryMode ->
                val entry = rawEntryMode.toString()
                // A name with no matching constant throws here, which rejects the whole call
                // instead of dropping that one mode.
                EnumSet.allOf(EntryMode::class.java).firstOrNull { it.name.equals(entry, ignoreCase = true) } ?: throw IllegalStateException("Unsupported entry mode: $entry")
            }

            // EnumSet.copyOf throws on an empty collection, so an empty entry mode array also ends
            // in a rejection.
            readyState.startPayment(payment, EnumSet.copyOf(entryModesList))
        }) {
            promise.resolve(RNSerialization.encode(this, StateTransitionResultSerializer))
        }
    } catch (e: Exception) {
        Timber.e(e, "Failed to perform promise action")
        promise.reject(e.message, e)
    }
}
