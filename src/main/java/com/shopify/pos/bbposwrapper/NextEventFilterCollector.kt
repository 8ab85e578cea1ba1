package com.shopify.pos.bbposwrapper

import kotlinx.coroutines.flow.FlowCollector

// Passes on only events of the expected types; an empty type list accepts every event.
// Other events are logged and dropped.
class NextEventFilterCollector(
    private val downstream: FlowCollector<BbposEvent>,
    private val owner: NextEventFilterFlow
) : FlowCollector<BbposEvent> {
    override suspend fun emit(value: BbposEvent) {
        // Read from the owner per event rather than copied into this collector.
        val responseEventTypes = owner.responseEventTypes
        val expected = if (responseEventTypes.isEmpty()) {
            true
        } else if (responseEventTypes.any { it.isInstance(value) }) {
            true
        } else {
            log(
                "Unexpected event ignored from [" + owner.stateName + "]:\n                                    `" +
                    value + "`. Expected\n                                    `" +
                    responseEventTypes.map { it.toString() } + '`'
            )
            false
        }
        // Dropped events are neither rethrown nor emitted; collection moves on to the next
        // upstream event.
        if (!expected) {
            return
        }
        downstream.emit(value)
    }
}
