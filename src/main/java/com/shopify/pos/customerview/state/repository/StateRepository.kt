/*
 * Exposes observable global state and lets callers request a move to another state.
 */
package com.shopify.pos.customerview.state.repository

import androidx.lifecycle.LiveData
import com.shopify.pos.customerview.state.StateManager.GlobalState

interface StateRepository {
  val globalState: LiveData<GlobalState>
  fun transitionToState(state: GlobalState)
}
