package com.shopify.cardreader.internal.bbpos

import com.shopify.cardreader.PinPadLayout
import com.shopify.pos.bbposwrapper.BbposEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

// Internal only. Observes the raw BbposEvent stream and sends PIN-pad mask strings.
//
// How it works:
//   1. Any event other than PinPadButtonsSet or RequestDisplayAsterisks closes the channel
//      and cancels the given scope.
//   2. For each BbposEvent.RequestDisplayAsterisks, sends layout.pinMask repeated
//      asteriskCount times as a single display string.
internal suspend fun ProducerScope<String>.pinPadMasks(
    source: Flow<BbposEvent>,
    scope: CoroutineScope,
    layout: PinPadLayout,
) {
    val events = source.onEach {
        // PinPadButtonsSet is tolerated here but then dropped by the filter, so it sends nothing.
        when (it) {
            is BbposEvent.PinPadButtonsSet,
            is BbposEvent.RequestDisplayAsterisks,
            -> Unit
            else -> { close(); scope.cancel() }
        }
    }

    // Nothing runs until collect starts. With pinMask "*" and count 4 this sends "****", and count
    // 0 sends an empty string.
    events
        .filter { it is BbposEvent.RequestDisplayAsterisks }
        .map { (it as BbposEvent.RequestDisplayAsterisks).asteriskCount }
        .collect { count -> send(layout.pinMask.repeat(count)) }
}
