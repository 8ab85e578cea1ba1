/*
 * Presenter contract: attach a StateView whose updates follow the given LifecycleOwner.
 */
package com.shopify.pos.customerview.state.presenter

import androidx.lifecycle.LifecycleOwner
import com.shopify.pos.customerview.state.view.StateView

interface StatePresenter {

    fun setView(stateView: StateView, lifecycleOwner: LifecycleOwner)
}
