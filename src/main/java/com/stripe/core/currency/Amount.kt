/*
 * Holds a minor-unit money value with a currency code, and resolves the code to a
 * java.util.Currency, or to null if the code is unknown.
 */
package com.stripe.core.currency

import java.util.Currency
import java.util.Locale

data class Amount(
    val value: Long,
    val currencyCode: String
) {
    val currency: Currency? get() = try {
        Currency.getInstance(currencyCode.uppercase(Locale.ROOT))
    } catch (e: IllegalArgumentException) {
        null
    }
}
