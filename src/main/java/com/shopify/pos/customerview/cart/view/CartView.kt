/*
 * Contract for a screen that renders a checkout cart message.
 */
package com.shopify.pos.customerview.cart.view

import com.shopify.pos.customerview.common.common.Message

interface CartView {
    fun displayCart(cart: Message.Client.Checkout.Cart)
}
