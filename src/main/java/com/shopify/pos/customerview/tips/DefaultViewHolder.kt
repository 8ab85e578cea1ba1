/*
 * Holds one tip row and puts already formatted percent and amount text into its two labels. The
 * holder does no formatting of its own.
 */
package com.shopify.pos.customerview.tips

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.shopify.pos.customerview.R

class DefaultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind(percent: String, amount: String) {
        itemView.apply {
            findViewById<TextView>(R.id.tipPercent).text = percent
            findViewById<TextView>(R.id.tipAmount).text = amount
        }
    }
}
