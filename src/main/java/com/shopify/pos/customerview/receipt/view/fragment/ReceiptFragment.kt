/*
 * Renders a checkout receipt into the fragment_receipt layout: store name, order number, product
 * rows, discount, subtotal, tax lines, total and change due. A receipt reaches it either through
 * newInstance, which keeps it in a field until onViewCreated shows it, or by a direct
 * displayReceipt call once the view exists. displayReceipt hands each section to a private helper
 * in turn. The discount, tax and change-due helpers hide their container when the cart has nothing
 * for that section.
 */
package com.shopify.pos.customerview.receipt.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.common.common.Product
import com.shopify.pos.customerview.receipt.adapter.ReceiptItemsAdapter
import com.shopify.pos.customerview.receipt.view.ReceiptView
import kotlinx.android.synthetic.main.fragment_receipt.*
import kotlinx.android.synthetic.main.row_receipt_tax_line.view.*

class ReceiptFragment : Fragment(), ReceiptView {

    // Set only by newInstance and read only in onViewCreated; displayReceipt never writes it.
    private var receipt: Message.Client.Checkout.Receipt? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_receipt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The synthetic view lookups need the inflated layout, so a receipt given before the view
        // existed is shown only now; if the field is null, nothing is shown until displayReceipt
        // is called.
        receipt?.let {
            displayReceipt(it)
        }
    }

    override fun displayReceipt(receipt: Message.Client.Checkout.Receipt) {
        receiptStoreNameTextView.text = receipt.storeName

        // The localized template is filled with the order number through String.format.
        val orderText = String.format(getString(R.string.receipt_order_number_template), receipt.orderNumber)
        receiptOrderNumberTextView.text = orderText

        val cart = receipt.cart

        displayProducts(cart.products)
        displayDiscount(cart)

        receiptSubtotalAmountTextView.text = cart.subtotal

        displayTax(cart)

        receiptTotalAmountTextView.text = cart.total
        displayChangeDue(cart.changeDue)
    }

    private fun displayProducts(products: List<Product>) {
        // A fresh layout manager and adapter are set on every call, so a later receipt replaces
        // the product rows instead of adding to them.
        receiptProductsRecyclerView.layoutManager = LinearLayoutManager(activity)
        val adapter = ReceiptItemsAdapter(products)
        receiptProductsRecyclerView.adapter = adapter
    }

    private fun displayDiscount(cart: Message.Client.Checkout.Cart) {
        // The section shows if either field is non-null. With a percentage of null and an amount
        // of "-5.00", the plain discount label is used and the amount is shown beside it.
        if (cart.discountPercentage == null && cart.discountAmount == null) {
            receiptDiscountInfoContainer.visibility = View.GONE
        } else {
            receiptDiscountInfoContainer.visibility = View.VISIBLE

            receiptDiscountLabelTextView.text =
                if (cart.discountPercentage.isNullOrEmpty()) {
                    getString(R.string.discount_label)
                } else {
                    getString(R.string.discount_label_percent_template, cart.discountPercentage)
                }
            receiptDiscountAmountTextView.text = cart.discountAmount
        }
    }

    private fun displayTax(cart: Message.Client.Checkout.Cart) {
        // A null or empty tax list hides the whole tax section.
        if (cart.taxes.isNullOrEmpty()) {
            receiptTaxInfoContainer.visibility = View.GONE
        } else {
            receiptTaxInfoContainer.visibility = View.VISIBLE
            // Clears rows left by an earlier receipt so repeated calls do not stack duplicate tax
            // lines.
            receiptTaxInfoContainer.removeAllViews()
            // Each tax line gets its own inflated row, which is not attached on inflate and joins
            // the container only through addView.
            cart.taxes?.forEach { taxLine ->
                val taxRowView = LayoutInflater.from(activity)
                    .inflate(R.layout.row_receipt_tax_line, receiptTaxInfoContainer, false)
                // If either the label or the percentage is null or empty, the row shows the plain
                // tax string. For example, label "GST" with percentage "" falls back to it.
                if (taxLine.label.isNullOrEmpty() || taxLine.percentage.isNullOrEmpty()) {
                    taxRowView.receiptTaxLabelTextView.text = getString(R.string.tax)
                } else {
                    val taxText =
                        String.format(getString(R.string.tax_label_template), taxLine.label, taxLine.percentage)
                    taxRowView.receiptTaxLabelTextView.text = taxText
                }

                taxRowView.receiptTaxAmountTextView.text = taxLine.amount

                receiptTaxInfoContainer.addView(taxRowView)
            }
        }
    }

    private fun displayChangeDue(changeDue: String?) {
        // Only null hides this section; an empty string still shows the container with an empty
        // amount.
        if (changeDue == null) {
            receiptChangeDueContainer.visibility = View.GONE
        } else {
            receiptChangeDueContainer.visibility = View.VISIBLE
            receiptChangeDueAmountTextView.text = changeDue
        }
    }

    companion object {
        private const val ARG_RECEIPT = "receipt"

        /**
         * The receipt goes into the field rather than the fragment arguments, and onViewCreated
         * shows it.
         */
        fun newInstance(receipt: Message.Client.Checkout.Receipt): ReceiptFragment {
            val fragment = ReceiptFragment()
            fragment.receipt = receipt
            return fragment
        }
    }
}
