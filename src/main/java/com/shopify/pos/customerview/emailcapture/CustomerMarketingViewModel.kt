/*
 * Handles the confirm action of the customer input form: the typed text is sent through
 * connectionManager as a Customer, then the global state moves to CustomerSignupSuccessful. The
 * constructor is private, so instances come only from the nested Factory, which ViewModelProvider
 * calls with the injected managers.
 */
package com.shopify.pos.customerview.emailcapture

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.shopify.pos.customerview.common.common.Customer
import com.shopify.pos.customerview.poscomm.connection.ConnectionManager
import com.shopify.pos.customerview.state.MutableStateManager
import com.shopify.pos.customerview.state.StateManager
import com.shopify.pos.customerview.view.customerinput.CustomerInputFormContract
import com.shopify.pos.customerview.view.customerinput.CustomerInputMode

import javax.inject.Inject

class CustomerMarketingViewModel private constructor(
    val connectionManager: ConnectionManager,
    val stateManager: MutableStateManager
) : ViewModel(), CustomerInputFormContract.Delegate {

    override fun onConfirmButtonPressed(
        customerInputMode: CustomerInputMode,
        input: String
    ) {
        // The input fills the second Customer argument, and the first is left empty.
        connectionManager.sendCustomerMarketingInfo(
            Customer("", input)
        )
        // Runs straight after the send call returns, without waiting for any reply.
        stateManager.transitionToState(StateManager.GlobalState.CustomerSignupSuccessful)
    }

    class Factory @Inject constructor(
        private val connectionManager: ConnectionManager,
        private val stateManager: MutableStateManager
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only the exact class is accepted; any other class, including a subclass, throws.
            if (modelClass != CustomerMarketingViewModel::class.java) {
                throw IllegalArgumentException("Invalid ViewModel class")
            }
            return CustomerMarketingViewModel(
                connectionManager = connectionManager,
                stateManager = stateManager
            ) as T
        }
    }
}
