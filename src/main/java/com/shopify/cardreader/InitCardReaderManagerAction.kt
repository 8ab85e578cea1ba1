package com.shopify.cardreader

import kotlinx.coroutines.flow.collectLatest

class InitCardReaderManagerAction(
  val module: PosCardReaderManagerModule
) {

  /**
   * Suspends for as long as the subscription keeps emitting states. The card slot of a Connected
   * reader is followed until the next Connected state (another reader, or a reconnect) replaces it.
   */
  suspend fun execute() {
    val collector = CardInReaderCollector(this)
    ConnectedStateFlow(CardReaderManager.subscribe())
      .collectLatest { collector.emit(it) }
  }
}
