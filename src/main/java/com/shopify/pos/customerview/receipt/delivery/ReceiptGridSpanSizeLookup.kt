package com.shopify.pos.customerview.receipt.delivery

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class ReceiptGridSpanSizeLookup(
    private val recyclerView: RecyclerView,
    private val numColumns: Int
) : GridLayoutManager.SpanSizeLookup() {

    /**
     * The adapter must be attached before layout, or the `!!` throws; with numColumns 3, a type-0
     * item takes 1 of 3 spans.
     */
    override fun getSpanSize(position: Int): Int {
        // View type 0 takes a single column; every other type spans the full row
        return recyclerView.adapter!!.getItemViewType(position).let { viewType ->
            if (viewType != 0) numColumns else 1
        }
    }
}
