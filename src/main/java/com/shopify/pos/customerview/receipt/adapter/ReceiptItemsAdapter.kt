/*
 * Binds a fixed list of products to receipt rows in a RecyclerView, one row per product in list
 * order. Rows are inflated from the receipt product layout, and each ViewHolder fills its name and
 * price views through synthetic lookups on its container view.
 */
package com.shopify.pos.customerview.receipt.adapter

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.common.common.Product

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.row_receipt_product.*

internal class ReceiptItemsAdapter(
    private val products: List<Product>
) :
    RecyclerView.Adapter<ReceiptItemsAdapter.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(products[position])
    }

    override fun getItemCount(): Int = products.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_receipt_product,
                parent,
                false
            )
        )

    class ViewHolder(
        override val containerView: View
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        // Cached once from the inflated row's name view, for the plural lookups in bind.
        private val resources: Resources = receiptProductNameTextView.resources

        fun bind(product: Product) {
            // Quantity arrives as text; a value that is not a decimal integer makes parseInt throw
            // NumberFormatException.
            val quantity = Integer.parseInt(product.quantity)

            // Quantity both selects the plural form and is the first format argument, so 2 picks
            // the plural form and formats with 2 and the name. The variant is added only when it
            // is non-empty.
            if (product.variant.isNullOrEmpty()) {
                receiptProductNameTextView.text = resources.getQuantityString(
                    R.plurals.product_name_format,
                    quantity,
                    quantity,
                    product.name
                )
            } else {
                receiptProductNameTextView.text = resources.getQuantityString(
                    R.plurals.product_name_variant_format,
                    quantity,
                    quantity,
                    product.name,
                    product.variant
                )
            }
            receiptProductPriceTextView.text = product.price
        }
    }
}
