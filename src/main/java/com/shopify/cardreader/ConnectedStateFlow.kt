/*
 * Narrows a Flow of State to its Connected states by wrapping each downstream collector in a
 * ConnectedStateCollector.
 */
package com.shopify.cardreader

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConnectedStateFlow(private val flow: Flow<State>) : Flow<State.Connected> {

  override suspend fun collect(collector: FlowCollector<State.Connected>) {
    flow.collect(ConnectedStateCollector(collector, this))
  }
}
