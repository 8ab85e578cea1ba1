/*
 * Enumerates two values, AC1 and AC2, with no data attached to either.
 */
package com.shopify.cardreader

enum class CryptogramNumber {
    AC1,
    AC2,
}
