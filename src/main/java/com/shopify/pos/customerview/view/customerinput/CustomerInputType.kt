/*
 * Names the two kinds of entry a customer can make: an email address, or a phone number for SMS.
 */
package com.shopify.pos.customerview.view.customerinput

enum class CustomerInputType {
    EMAIL,
    SMS
}
