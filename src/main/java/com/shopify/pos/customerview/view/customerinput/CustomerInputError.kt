/*
 * Lists the outcomes of checking customer input, where NONE means the input passed.
 */
package com.shopify.pos.customerview.view.customerinput

enum class CustomerInputError {
    EMAIL_INVALID,
    PHONE_INVALID,
    NONE
}
