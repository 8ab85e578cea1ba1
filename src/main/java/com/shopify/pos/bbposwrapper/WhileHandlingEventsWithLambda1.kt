/*
 * Delegates to nextEvent, passing the channel, the name and the response event types spread as
 * varargs, and returns whatever event that call yields.
 */
package com.shopify.pos.bbposwrapper

import kotlinx.coroutines.channels.ReceiveChannel
import kotlin.reflect.KClass

private suspend fun MutexedBbposWrapperCommon.whileHandlingEventsWithLambda1(
    channel: ReceiveChannel<*>,
    block: () -> Unit,
    timeoutMs: Long,
    name: String,
    responseEventTypes: Array<KClass<out BbposWrapperEvent>>
): BbposWrapperEvent = nextEvent(channel, name, *responseEventTypes)
