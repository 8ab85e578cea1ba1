/*
 * Declares the one operation a screen must offer to show a checkout receipt.
 */
package com.shopify.pos.customerview.receipt.view

import com.shopify.pos.customerview.common.common.Message

interface ReceiptView {
    fun displayReceipt(receipt: Message.Client.Checkout.Receipt)
}
