/*
 * Wraps an upstream event flow so each collect call routes events through a new
 * NextEventFilterCollector that filters them.
 */
package com.shopify.pos.bbposwrapper

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NextEventFilterFlow(
    private val upstream: Flow<BbposEvent>,
    internal val responseEventTypes: Array<out KClass<*>>,
    internal val stateName: String
) : Flow<BbposEvent> {
    override suspend fun collect(collector: FlowCollector<BbposEvent>) {
        upstream.collect(NextEventFilterCollector(downstream = collector, owner = this))
    }
}
