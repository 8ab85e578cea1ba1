/*
 * Implements Logger by ignoring every message passed to log.
 */
package com.shopify.cardreader

object EmptyLogger : Logger {
    override fun log(msg: String) = Unit
}
