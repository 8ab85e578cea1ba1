/*
 * Shows payment instructions once the global state becomes PaymentStarted. It injects the shared
 * state manager from the application scope and observes the global state for the fragment's
 * lifetime. On each PaymentStarted value it fills the inflated layout's instruction text, total
 * and optional tip line. Subclasses can override updateView and call updateCartTotalsSection to
 * relabel the total row.
 */
package com.shopify.pos.customerview.paymentinstructions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.common.common.PaymentType
import com.shopify.pos.customerview.state.MutableStateManager
import com.shopify.pos.customerview.state.StateManager.GlobalState
import com.shopify.pos.customerview.view.InfoScreenView
import javax.inject.Inject
import toothpick.Toothpick

/**
 * Tells the customer how to pay for the PaymentStarted state's payment type, with the total and the
 * included tip.
 */
open class PaymentInstructionFragment : Fragment() {

    /**
     * Resolved from the application scope, so this is the same instance the connection writes its
     * transitions to.
     */
    @Inject
    lateinit var stateManager: MutableStateManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the observe call below, because stateManager is lateinit and
        // would throw if read first.
        Toothpick.inject(this, Toothpick.openScopes(requireActivity().application))
        // LiveData delivers values only while the fragment is at least started, which is after
        // onCreateView has run, so requireView in updateView finds the view. States other than
        // PaymentStarted leave the screen unchanged.
        stateManager.globalState.observe(this) { state ->
            if (state is GlobalState.PaymentStarted) updateView(state.paymentData)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_payment_instruction, container, false)

    /**
     * The when covers every PaymentType with no else branch. CUSTOM formats the POS's
     * paymentTypeName into its string. For example, a payment type named "Voucher" is inserted
     * into payment_instruction_custom.
     */
    protected open fun updateView(paymentData: Message.Client.Checkout.StartPayment) {
        requireView().findViewById<InfoScreenView>(R.id.paymentInstructionInfoScreen).bodyTextView.text =
            when (paymentData.paymentType) {
                PaymentType.CASH -> getString(R.string.payment_instruction_cash)
                PaymentType.GIFT_CARD -> getString(R.string.payment_instruction_gift_card)
                PaymentType.SWIPE -> getString(R.string.payment_instruction_swipe)
                // Cypress and chip-and-swipe readers share one instruction, as do tap-chip-swipe
                // and Moneris.
                PaymentType.CYPRESS, PaymentType.CHIP_AND_SWIPE -> getString(R.string.payment_instruction_chip_swipe)
                PaymentType.TAP_AND_CHIP -> getString(R.string.payment_instruction_tap_chip)
                PaymentType.TAP_CHIP_SWIPE, PaymentType.MONERIS -> getString(R.string.payment_instruction_tap_chip_swipe)
                PaymentType.EXTERNAL_TERMINAL -> getString(R.string.payment_instruction_external_terminal)
                PaymentType.CUSTOM -> getString(R.string.payment_instruction_custom, paymentData.paymentTypeName)
                PaymentType.NONE -> getString(R.string.payment_instruction_none)
            }
        updateCartTotalsSection(getString(R.string.total), paymentData.total)
        requireView().findViewById<TextView>(R.id.paymentTipTextView).apply {
            // A null includedTip gives null text and hides the row. For example, "$2.00" is
            // formatted into payment_included_tip and the row is shown.
            text = paymentData.includedTip?.let { getString(R.string.payment_included_tip, it) }
            visibility = if (paymentData.includedTip == null) View.GONE else View.VISIBLE
        }
    }

    /**
     * Writes only the label and amount views of the totals row. Subclasses can show a figure other
     * than the total under their own label.
     */
    protected fun updateCartTotalsSection(label: String, amount: String) {
        requireView().findViewById<TextView>(R.id.paymentTotalLabelTextView).text = label
        requireView().findViewById<TextView>(R.id.paymentTotalAmountTextView).text = amount
    }
}
