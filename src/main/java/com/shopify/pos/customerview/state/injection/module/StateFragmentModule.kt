/*
 * Toothpick module that binds StatePresenter to StatePresenterImpl, so requests for the interface
 * get the implementation.
 */
package com.shopify.pos.customerview.state.injection.module

import com.shopify.pos.customerview.state.presenter.StatePresenter
import com.shopify.pos.customerview.state.presenter.StatePresenterImpl
import toothpick.config.Module

class StateFragmentModule : Module() {
    init {
        bind(StatePresenter::class.java).to(StatePresenterImpl::class.java)
    }
}
