package com.shopify.pos.customerview.view.customerinput

import android.util.Patterns

/**
 * Empty input is rejected first; matches() requires the whole string to fit.
 */
fun String.isValidEmail(): Boolean {
    return isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

fun String.isValidPhone(): Boolean {
    return isNotEmpty() && Patterns.PHONE.matcher(this).matches()
}
