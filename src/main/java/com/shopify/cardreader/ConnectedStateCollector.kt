/*
 * Forwards only Connected states from a State stream to the wrapped collector and silently drops
 * every other state.
 */
package com.shopify.cardreader

import kotlinx.coroutines.flow.FlowCollector

class ConnectedStateCollector(
  private val collector: FlowCollector<State.Connected>,
  @Suppress("UNUSED_PARAMETER") outer: ConnectedStateFlow
) : FlowCollector<State> {

  override suspend fun emit(state: State) {
    (state as? State.Connected)?.let { collector.emit(it) }
  }
}
