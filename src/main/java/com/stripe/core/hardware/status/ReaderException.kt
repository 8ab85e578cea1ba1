package com.stripe.core.hardware.status

/**
 * A [ReaderException] is thrown in situations where an operation cannot be performed due to
 * the inability to communicate with a reader, or operate on a reader because of reader state
 * or input
 *
 * @param message a human-readable message
 * @param cause the originating throwable, if present
 */
class ReaderException @JvmOverloads constructor(
    message: String,
    cause: Throwable? = null
) : Exception(message, cause)
