/*
 * Click handler for one receipt option row: each click reports its bound option to the listener
 * held by ReceiptOptionsAdapter.
 */
package com.shopify.pos.customerview.receipt.delivery

import android.view.View
import com.shopify.pos.customerview.common.common.ReceiptOption

internal class ReceiptOptionClickListener(
  private val receiptOption: ReceiptOption,
  private val adapter: ReceiptOptionsAdapter,
  private val position: Int,
  private val holder: ReceiptOptionsAdapter.ReceiptOptionViewHolder
) : View.OnClickListener {
  override fun onClick(view: View?) {
    adapter.listener.onReceiptOptionSelected(receiptOption)
  }
}
