package com.shopify.cardreader.internal

/**
 * A general [Exception] that was thrown by the library.
 */
class PaymentException internal constructor(msg: String, cause: Throwable? = null) : Exception(msg, cause)
