/*
 * Shows the tip options of a TipSelection message as rows of three holder kinds and reports a tap
 * through the Listener. The list starts empty and is replaced whole by updateData. Types 1 and 3
 * both use the title-only row, so CUSTOM and NO_TIP differ only in what their holder binds from
 * the type.
 */
package com.shopify.pos.customerview.tips

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.common.common.TipOption
import com.shopify.pos.customerview.common.common.TipOptionType

/**
 * The tip options as rows: DEFAULT is view type 0 and MINIMUM_AMOUNT view type 2 (one grid column
 * each), CUSTOM and NO_TIP are title-only rows.
 */
class TipSelectionListAdapter(val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onTipOptionSelected(tipOption: TipOption)
    }

    private var options: List<TipOption> = emptyList()

    fun updateData(tipData: Message.Client.Checkout.TipSelection) {
        options = tipData.options
        // Every row is redrawn, because the old and new lists are not compared.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = options.size

    /**
     * This when is an expression, so it must cover every TipOptionType. A new constant needs a
     * case here or the code stops compiling.
     */
    override fun getItemViewType(position: Int): Int = when (options[position].type) {
        TipOptionType.DEFAULT -> 0
        TipOptionType.CUSTOM -> 1
        TipOptionType.MINIMUM_AMOUNT -> 2
        TipOptionType.NO_TIP -> 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Types 1 and 3, and any other number, fall through to the title-only row.
        return when (viewType) {
            0 -> DefaultViewHolder(inflater.inflate(R.layout.row_tip_option, parent, false))
            2 -> MinimumAmountViewHolder(inflater.inflate(R.layout.row_tip_option, parent, false))
            else -> TitleOnlyViewHolder(inflater.inflate(R.layout.row_tip_title_option, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A missing percentage or amount is bound as an empty string, not null.
        val option = options[position]
        when (holder) {
            is DefaultViewHolder -> holder.bind(option.percentage ?: "", option.amount ?: "")
            is MinimumAmountViewHolder -> holder.bind(option.amount ?: "")
            is TitleOnlyViewHolder -> holder.bind(option.type)
        }
        // The click listener is reset on every bind, so a recycled row reports its current option.
        holder.itemView.setOnClickListener(TipOptionClickListener(option, this, position, holder))
    }
}
