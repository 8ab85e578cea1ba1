/*
 * Shows a tip row that has only a single amount, placed in its title, while the percent and amount
 * labels are hidden.
 */
package com.shopify.pos.customerview.tips

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.shopify.pos.customerview.R

class MinimumAmountViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind(amount: String) {
        itemView.apply {
            // INVISIBLE, unlike GONE, keeps the two labels' space in the row layout.
            findViewById<TextView>(R.id.tipAmount).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tipPercent).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tipTitle).apply {
                visibility = View.VISIBLE
                text = amount
            }
        }
    }
}
