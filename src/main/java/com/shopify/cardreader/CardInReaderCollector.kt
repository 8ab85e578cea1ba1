package com.shopify.cardreader

import com.shopify.cardreader.internal.serialization.CardSlotStatusDescriptor
import com.shopify.cardreader.internal.serialization.RNSerialization
import com.shopify.cardreader.internal.serialization.toDescriptor

import kotlinx.coroutines.flow.FlowCollector

class CardInReaderCollector(
  private val action: InitCardReaderManagerAction
) : FlowCollector<State.Connected> {

  override suspend fun emit(connected: State.Connected) {
    // Collecting the inner flow suspends this emit until that flow completes or the caller's
    // collectLatest cancels it for a later Connected state.
    connected
      .cardReader
      .cardInReader
      .collect(object : FlowCollector<Boolean> {
        // Each card slot change is sent as one event.
        override suspend fun emit(cardInReader: Boolean) {
          action.module.eventEmitter.emit(
            "PosCardReaderManager.CardSlotStatusChange",
            RNSerialization.encode(
              cardInReader.toDescriptor(),
              CardSlotStatusDescriptor.serializer()
            )
          )
        }
      })
  }
}
