/*
 * Forwards state reads and transition requests to the injected MutableStateManager, so
 * stateManager must be injected before either member is used or the lateinit access throws.
 */
package com.shopify.pos.customerview.state.repository

import androidx.lifecycle.LiveData
import com.shopify.pos.customerview.state.MutableStateManager
import com.shopify.pos.customerview.state.StateManager.GlobalState
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class StateRepositoryImpl : StateRepository {

  @Inject
  lateinit var stateManager: MutableStateManager

  override val globalState: LiveData<GlobalState>
    get() = stateManager.globalState

  override fun transitionToState(state: GlobalState) {
    stateManager.transitionToState(state)
  }

}
