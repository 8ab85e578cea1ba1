/*
 * Shows the total and receipt options of each SelectReceipt state in a grid, and turns a tapped
 * option into a state change, a message to the POS, or both. Injection in onCreate has to come
 * before the observer is attached, since the observer and the click handler use the injected
 * fields. Every new SelectReceipt state rebuilds the grid, and all other states are ignored here.
 */
package com.shopify.pos.customerview.receipt.delivery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.common.common.ReceiptOption
import com.shopify.pos.customerview.common.common.ReceiptOptionType
import com.shopify.pos.customerview.poscomm.connection.ConnectionManager
import com.shopify.pos.customerview.state.MutableStateManager
import com.shopify.pos.customerview.state.StateManager.GlobalState
import javax.inject.Inject
import toothpick.Toothpick

/**
 * Offers the SelectReceipt state's receipt options. Email and text go on to the address input;
 * print and no receipt are sent to the POS.
 */
internal class SendReceiptFragment : Fragment(), ReceiptOptionsAdapter.Listener {

    @Inject
    lateinit var stateManager: MutableStateManager

    @Inject
    lateinit var connectionManager: ConnectionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Toothpick.inject(this, Toothpick.openScopes(requireActivity().application))
        // The observer is tied to the fragment, not its view, yet the callback calls requireView.
        // This relies on LiveData delivering only once the fragment is started, which is after
        // onCreateView has run.
        stateManager.globalState.observe(this) { state ->
            if (state is GlobalState.SelectReceipt) displayReceiptOptions(state.receipt)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_send_receipt, container, false)

    private fun displayReceiptOptions(receipt: Message.Client.Checkout.Receipt) {
        requireView().findViewById<TextView>(R.id.sendReceiptTotalTextView).text = receipt.cart.total
        val options = receipt.receiptOptions.orEmpty()
        // The column count is the number of options other than NONE, and at least one. Email,
        // text, print and none give 3 columns, while a list holding only none gives 1, never the
        // zero span count GridLayoutManager rejects.
        val numColumns = options.count { it.receiptType != ReceiptOptionType.NONE }.coerceAtLeast(1)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.receiptOptionsRecyclerView)
        // A new adapter and a new layout manager replace the old ones on every state, so the grid
        // always shows the latest list.
        recyclerView.adapter = ReceiptOptionsAdapter(options, this)
        recyclerView.layoutManager = GridLayoutManager(context, numColumns).apply {
            spanSizeLookup = ReceiptGridSpanSizeLookup(recyclerView, numColumns)
        }
    }

    override fun onReceiptOptionSelected(option: ReceiptOption) {
        when (option.receiptType) {
            // Email and text only move to the confirm states, carrying the known value, which may
            // be null. Nothing is sent to the POS at this step.
            ReceiptOptionType.EMAIL -> stateManager.transitionToState(GlobalState.ConfirmReceiptEmail(option.fieldValue))
            ReceiptOptionType.TEXT -> stateManager.transitionToState(GlobalState.ConfirmReceiptPhone(option.fieldValue))
            // Print needs no address, so it is sent right away and the screen moves to the pending
            // state.
            ReceiptOptionType.PRINT -> {
                connectionManager.sendReceiptSelected(option.receiptType)
                stateManager.transitionToState(GlobalState.ReceiptDeliveryPending)
            }
            // No receipt is only sent, and this handler leaves the global state as it is.
            ReceiptOptionType.NONE -> connectionManager.sendReceiptSelected(option.receiptType)
        }
    }
}
