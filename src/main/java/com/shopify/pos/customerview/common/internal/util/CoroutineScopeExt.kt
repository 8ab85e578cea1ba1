/*
 * Builds scopes whose new Job is a child of the context's Job, so cancelling the parent cancels
 * them; without a Job in the context, the new Job has no parent.
 */
package com.shopify.pos.customerview.common.internal.util

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal fun CoroutineScope.openChild(): CoroutineScope = this.coroutineContext.openScope()

internal fun CoroutineContext.openScope(): CoroutineScope =
    CoroutineScope(this + Job(this[Job]))
