/*
 * Pairs a purpose with an input type. Receipts choose either email or SMS, while marketing is
 * fixed to email.
 */
package com.shopify.pos.customerview.view.customerinput

sealed class CustomerInputMode(val inputType: CustomerInputType) {
    class RECEIPT(inputType: CustomerInputType) : CustomerInputMode(inputType)
    class MARKETING : CustomerInputMode(CustomerInputType.EMAIL)
}
