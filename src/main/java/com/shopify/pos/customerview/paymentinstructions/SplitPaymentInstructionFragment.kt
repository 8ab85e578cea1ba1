/*
 * Shows the split-payment version of the payment instruction screen. After the base update, it
 * puts the remaining amount into the body text and uses the payment amount as the cart total under
 * the pay label.
 */
package com.shopify.pos.customerview.paymentinstructions

import android.widget.TextView

import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.common.common.Message

internal class SplitPaymentInstructionFragment : PaymentInstructionFragment() {

    override fun updateView(paymentData: Message.Client.Checkout.StartPayment) {
        super.updateView(paymentData)
        requireView().findViewById<TextView>(R.id.infoscreen_body).text =
            getString(
                R.string.split_payment_body,
                paymentData.splitPayment?.remainingAmount
            )
        // Without a split payment or payment amount, the totals section keeps whatever the base
        // update set.
        paymentData.splitPayment?.paymentAmount?.let {
            updateCartTotalsSection(
                getString(R.string.pay),
                it
            )
        }
    }
}
