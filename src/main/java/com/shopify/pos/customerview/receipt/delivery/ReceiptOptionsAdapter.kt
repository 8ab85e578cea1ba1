/*
 * Binds a fixed list of receipt options to rows, each with a title and an optional value line, and
 * reports a tapped option through the Listener. The list is taken once at construction, so showing
 * a new list means building a new adapter, as SendReceiptFragment does on each state. Both view
 * types inflate the same row layout. They differ only in the number getItemViewType returns.
 */
package com.shopify.pos.customerview.receipt.delivery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.common.common.ReceiptOption
import com.shopify.pos.customerview.common.common.ReceiptOptionType

/**
 * The receipt options: email, text and print are view type 0 (one grid column each), "no receipt"
 * is view type 1 (a whole row).
 */
internal class ReceiptOptionsAdapter(
    private val options: List<ReceiptOption>,
    val listener: Listener
) : RecyclerView.Adapter<ReceiptOptionsAdapter.ReceiptOptionViewHolder>() {

    interface Listener {
        fun onReceiptOptionSelected(option: ReceiptOption)
    }

    override fun getItemCount(): Int = options.size

    /**
     * Only NONE maps to 1, so [EMAIL, PRINT, NONE] gives view types 0, 0, 1.
     */
    override fun getItemViewType(position: Int): Int =
        if (options[position].receiptType == ReceiptOptionType.NONE) 1 else 0

    /**
     * viewType is not read here, because both types share row_receipt_option.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ReceiptOptionViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.row_receipt_option, parent, false)
    )

    override fun onBindViewHolder(holder: ReceiptOptionViewHolder, position: Int) {
        holder.bind(options[position])
        // A new click listener is set on every bind because setOnClickListener replaces the one a
        // recycled holder kept from its previous position.
        holder.itemView.setOnClickListener(ReceiptOptionClickListener(options[position], this, position, holder))
    }

    class ReceiptOptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(option: ReceiptOption) {
            // A name sent with the option wins. Only a null name falls back to the built-in label
            // for its type, so an empty name shows as an empty title.
            itemView.findViewById<TextView>(R.id.receiptOptionTitle).text = option.receiptName
                ?: itemView.context.getString(
                    when (option.receiptType) {
                        ReceiptOptionType.EMAIL -> R.string.receipt_option_email
                        ReceiptOptionType.TEXT -> R.string.receipt_option_text
                        ReceiptOptionType.PRINT -> R.string.receipt_option_print
                        ReceiptOptionType.NONE -> R.string.receipt_option_none
                    }
                )
            // A null or empty value hides the line with GONE, so the row takes no space for it.
            itemView.findViewById<TextView>(R.id.receiptOptionValue).apply {
                text = option.fieldValue
                visibility = if (option.fieldValue.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }
    }
}
