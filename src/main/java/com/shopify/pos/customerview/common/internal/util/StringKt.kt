/*
 * Adds string helpers that capitalize only text with no uppercase letters under the default
 * locale.
 */
package com.shopify.pos.customerview.common.internal.util

import java.util.Locale

internal fun String.isLowerCase(): Boolean {
    // Also true for empty strings and for strings with no letters.
    return this == (this.lowercase(Locale.getDefault()))
}

internal fun String.capitalizeIfLowerCase(): String {
    return if (this.isLowerCase()) {
        // For example "coffee" becomes "Coffee", while "deLuxe" stays unchanged.
        this.capitalize()
    } else {
        this
    }
}
