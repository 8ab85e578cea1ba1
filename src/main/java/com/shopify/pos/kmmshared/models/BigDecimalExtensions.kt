/*
 * Operator and helper extensions that let BigDecimal values use +, -, *, /, ++, --, unary minus
 * and value-based comparison, plus shared constants.
 */
package com.shopify.pos.kmmshared.models

import java.math.BigDecimal
import java.math.RoundingMode

const val DEFAULT_SCALE_DIVISION: Short = 15

operator fun BigDecimal.plus(augend: BigDecimal): BigDecimal = this.add(augend)
operator fun BigDecimal.minus(subtrahend: BigDecimal): BigDecimal = this.subtract(subtrahend)
operator fun BigDecimal.times(multiplicand: BigDecimal): BigDecimal = this.multiply(multiplicand)
/**
 * A quotient that never terminates, e.g. 1 / 3, is rounded to [DEFAULT_SCALE_DIVISION] places.
 */
operator fun BigDecimal.div(divisor: BigDecimal): BigDecimal = try {
    // Exact division is tried first, so 10 / 4 gives 2.5 at its natural scale.
    this.divide(divisor)
} catch (e: ArithmeticException) {
    // RoundingMode here is java.math's, because the explicit import outranks the same-named enum
    // in this package. A zero divisor throws here as well.
    this.divide(divisor, DEFAULT_SCALE_DIVISION.toInt(), RoundingMode.HALF_EVEN)
}
operator fun BigDecimal.unaryMinus(): BigDecimal = this.negate()
operator fun BigDecimal.inc(): BigDecimal = this.add(ONE)
operator fun BigDecimal.dec(): BigDecimal = this.subtract(ONE)

/**
 * compareTo ignores scale, so 2.0 eq 2.00 is true, while equals would return false.
 */
infix fun BigDecimal.eq(other: BigDecimal): Boolean = this.compareTo(other) == 0
infix fun BigDecimal.neq(other: BigDecimal): Boolean = this.compareTo(other) != 0

fun String.toBigDecimal(): BigDecimal = BigDecimal(this)

fun min(first: BigDecimal, second: BigDecimal): BigDecimal {
    // On a tie the first argument is returned, and max does the same.
    return if (first > second) second else first
}

fun max(first: BigDecimal, second: BigDecimal): BigDecimal {
    return if (first < second) second else first
}

val ZERO = BigDecimal(0)
val ONE = BigDecimal(1)
val TEN = BigDecimal(10)
val NEGATIVE_ONE = BigDecimal(-1)
