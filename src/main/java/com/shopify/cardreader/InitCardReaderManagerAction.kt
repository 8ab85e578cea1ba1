package com.shopify.cardreader

class InitCardReaderManagerAction(
  val module: PosCardReaderManagerModule
) {

  /**
   * Suspends for as long as the subscription keeps emitting states.
   */
  suspend fun execute() {
    ConnectedStateFlow(CardReaderManager.subscribe())
      .collect(CardInReaderCollector(this))
  }
}
