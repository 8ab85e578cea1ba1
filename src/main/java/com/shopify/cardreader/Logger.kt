/*
 * Declares a single-method logging contract, which EmptyLogger implements as a no-op.
 */
package com.shopify.cardreader

interface Logger {
    fun log(msg: String)
}
