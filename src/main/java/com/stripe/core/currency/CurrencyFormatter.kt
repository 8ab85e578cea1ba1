/*
 * Turns an Amount into display text. A known ISO currency goes through locale-aware NumberFormat,
 * and any other code becomes the uppercased code followed by the raw value.
 */
package com.stripe.core.currency

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.sign

/**
 * Formats money amounts, falling back to the raw currency code when it is not a known currency.
 */
class CurrencyFormatter @Inject constructor() {

    fun format(amount: Amount, locale: Locale? = null): String {
        // formatWithCurrency never returns null, so the fallback runs only when amount.currency is
        // null.
        amount.currency
            ?.let { formatWithCurrency(amount.value, it, locale) }
            ?.let { return it }

        return formatWithFallback(amount.value, amount.currencyCode)
    }

    private fun formatWithCurrency(value: Long, currency: Currency, locale: Locale?): String {
        // Currency reports -1 when no fraction digits are defined, and that is treated as 0. For
        // USD, 1234 moves two places to become 12.34.
        val fractionDigits = if (currency.defaultFractionDigits != -1) currency.defaultFractionDigits else 0
        val decimal = BigDecimal.valueOf(value).movePointLeft(fractionDigits)

        val currencyInstance = locale?.let { NumberFormat.getCurrencyInstance(it) } ?: NumberFormat.getCurrencyInstance()
        currencyInstance.currency = currency

        // The absolute value is formatted and a plain minus is prefixed, so -1234 USD gives "-"
        // plus the locale's 12.34.
        val formattedAmount = currencyInstance.format(decimal.abs())

        return if (decimal.signum() == -1) "-$formattedAmount" else formattedAmount
    }

    private fun formatWithFallback(value: Long, currencyCode: String): String {
        val sign = if (value.sign == -1) "-" else ""
        // For -500 with code "xyz", this returns "-XYZ 500".
        return sign + currencyCode.uppercase(Locale.ROOT) + " " + abs(value)
    }
}
