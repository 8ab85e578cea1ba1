/*
 * Lets a flow be cut short by an outside signal: takeUntil relays upstream items through a
 * channelFlow until the token completes, and CompletionToken() backs the token with a
 * CompletableDeferred, so later complete() calls have no effect.
 */
package com.shopify.pos.customerview.common.internal.util

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal fun <T> Flow<T>.takeUntil(completionToken: CompletionToken): Flow<T> =
    channelFlow {
        val collectionJob = launch { collect { send(it) } }

        val awaitJob = launch {
            completionToken.await()
            collectionJob.cancel()
        }

        // Joining the collector and then cancelling the waiter lets the flow end normally when
        // upstream finishes, even if the token never completes.
        collectionJob.join()
        awaitJob.cancel()
    }

internal fun CompletionToken(): CompletionToken {
    val deferred = CompletableDeferred<Unit>()
    return object : CompletionToken {
        override suspend fun await() = deferred.await()
        override fun complete() {
            deferred.complete(Unit)
        }
    }
}
