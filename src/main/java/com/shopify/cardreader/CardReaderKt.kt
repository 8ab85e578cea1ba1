package com.shopify.cardreader

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * Asynchronously wait for an external card reader to report that it is no longer detects a card
 * in the reader.
 *
 * Completes immediately if a card is not currently in the reader.
 *
 * @param scope The scope in which to observe this event from. Must remain active until this function returns.
 */
fun CardReader.waitForCardRemovalInAsync(scope: CoroutineScope): Deferred<Unit> {
    val result = CompletableDeferred<Unit>()
    scope.launch {
        // Returns on the first false value, or when the flow ends.
        cardInReader.firstOrNull { !it }
    }.invokeOnCompletion {
        result.complete(Unit)
    }
    return result
}
