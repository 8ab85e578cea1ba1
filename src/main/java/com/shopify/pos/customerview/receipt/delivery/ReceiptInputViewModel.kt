/*
 * Holds the receipt address form's starting view data and relays two customer actions to the POS.
 * Typing is reported as pending input. Confirming sends the chosen receipt type with the address
 * and then moves the global state to ReceiptDeliveryPending. Both lateinit fields are injected
 * from outside, so they must be set before either method is called.
 */
package com.shopify.pos.customerview.receipt.delivery

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.shopify.pos.customerview.common.common.ReceiptOptionType
import com.shopify.pos.customerview.poscomm.connection.ConnectionManager
import com.shopify.pos.customerview.state.MutableStateManager
import com.shopify.pos.customerview.state.StateManager.GlobalState
import com.shopify.pos.customerview.view.customerinput.CustomerInputFormContract
import com.shopify.pos.customerview.view.customerinput.CustomerInputMode
import com.shopify.pos.customerview.view.customerinput.CustomerInputType
import javax.inject.Inject

/**
 * The receipt address input: a known address from the POS is shown for confirmation with an edit
 * action; the confirmed address goes to the POS.
 */
class ReceiptInputViewModel(defaultValue: String) : ViewModel(), CustomerInputFormContract.Delegate {

    @Inject
    lateinit var connectionManager: ConnectionManager

    @Inject
    lateinit var stateManager: MutableStateManager

    /**
     * An empty default turns both the edit action and submit off, and any non-empty value turns
     * both on. The value is set once here and is never posted again by this class.
     */
    val viewLiveData: LiveData<ReceiptInputViewData> = MutableLiveData(
        ReceiptInputViewData(defaultValue, editActionAvailable = defaultValue.isNotEmpty(), submitActionEnabled = defaultValue.isNotEmpty())
    )

    /**
     * Tells the POS that the customer is typing into the form for the given receipt type.
     */
    fun sendCustomerTypingMessage(receiptOptionType: ReceiptOptionType) {
        connectionManager.sendReceiptInputPending(receiptOptionType)
    }

    override fun onConfirmButtonPressed(inputMode: CustomerInputMode, input: String) {
        // Every input type other than EMAIL, such as a phone entry, is sent as TEXT.
        val receiptType = if (inputMode.inputType == CustomerInputType.EMAIL) ReceiptOptionType.EMAIL else ReceiptOptionType.TEXT
        connectionManager.sendReceiptSelected(receiptType, input)
        // The selection is sent before the screen moves to the pending state.
        stateManager.transitionToState(GlobalState.ReceiptDeliveryPending)
    }
}
