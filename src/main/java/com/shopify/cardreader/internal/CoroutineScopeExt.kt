/*
 * Opens scopes whose Job is a child of a given context's Job, and cancels a scope while waiting
 * for its children.
 */
package com.shopify.cardreader.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.joinAll
import kotlin.coroutines.CoroutineContext

internal fun CoroutineScope.openChildCoroutineScope() = openScope(context = coroutineContext)

internal fun openScope(context: CoroutineContext) =
    CoroutineScope(context + Job(context[Job]))

internal suspend fun CoroutineScope.cancelAndJoin() {
    cancel()
    // Joining after cancel waits for children to finish their cancellation.
    coroutineContext[Job]?.children?.toList()?.joinAll()
}
