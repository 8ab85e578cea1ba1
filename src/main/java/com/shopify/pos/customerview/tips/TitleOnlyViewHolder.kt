package com.shopify.pos.customerview.tips

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.common.common.TipOptionType

class TitleOnlyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Only CUSTOM and NO_TIP change the title and card color; any other type leaves them as they
     * were.
     */
    fun bind(type: TipOptionType) {
        // If this is a custom tip, we show the custom tip title.
        if (type == TipOptionType.CUSTOM) {
            itemView.findViewById<TextView>(R.id.optionTitle).text = itemView.context.getText(R.string.custom_tip)
            // A custom tip shows a white card.
            itemView.findViewById<CardView>(R.id.optionCardView).setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.white))
        }

        // If this is a no tip option, we show the no tip title.
        else if (type == TipOptionType.NO_TIP) {
            itemView.findViewById<TextView>(R.id.optionTitle).text = itemView.context.getText(R.string.no_tip)
            // No tip uses the background color, unlike the white custom tip card.
            itemView.findViewById<CardView>(R.id.optionCardView).setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.background))
        }
    }
}
