/*
 * Reports a click on a tip row to the adapter's listener, passing the option the row was built
 * with.
 */
package com.shopify.pos.customerview.tips

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.shopify.pos.customerview.common.common.TipOption

internal class TipOptionClickListener(
    private val option: TipOption,
    private val adapter: TipSelectionListAdapter,
    private val position: Int,
    private val holder: RecyclerView.ViewHolder

) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.listener.onTipOptionSelected(option)
    }
}
