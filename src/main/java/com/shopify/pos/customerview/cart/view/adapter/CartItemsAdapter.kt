/*
 * Feeds a RecyclerView with cart product rows, one row per Product. updateDataset replaces the
 * whole list. Each bind writes the product's text fields into the row and hides the optional
 * variant and original-price views when they have nothing to show.
 */
package com.shopify.pos.customerview.cart.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.common.common.Product
import com.shopify.pos.ui.components.views.ShopifyTextView

/**
 * The cart's product rows: name, variant, quantity, price and the struck-through original price.
 */
class CartItemsAdapter : RecyclerView.Adapter<CartItemsAdapter.ViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until updateDataset is called.
     */
    private var products: List<Product> = emptyList()

    fun updateDataset(products: List<Product>) {
        this.products = products
        // The adapter does no diffing, so every row is rebound after each update, even rows whose
        // product did not change.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = products.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_cart_product, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(products[position])
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(product: Product) {
            itemView.findViewById<TextView>(R.id.cartProductNameTextView).text = product.name
            itemView.findViewById<TextView>(R.id.cartProductVariantTextView).apply {
                text = product.variant
                // A variant that is null or empty hides the view. For example, "" gives GONE and
                // "Large" gives VISIBLE.
                visibility = if (product.variant.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            itemView.findViewById<TextView>(R.id.cartProductQuantityTextView).text = product.quantity
            itemView.findViewById<TextView>(R.id.cartProductPriceTextView).text = product.price
            itemView.findViewById<ShopifyTextView>(R.id.cartProductOriginalPriceTextView).apply {
                text = product.originalPrice
                // Only null hides the original price. An empty string still leaves the view
                // visible, with no text.
                visibility = if (product.originalPrice == null) View.GONE else View.VISIBLE
            }
        }
    }
}
