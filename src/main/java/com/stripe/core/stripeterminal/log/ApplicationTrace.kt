/*
 * Names a traced operation by service and method; the companion factories build a fresh crash or
 * flush trace under one shared category.
 */
package com.stripe.core.stripeterminal.log

open class ApplicationTrace protected constructor(
    val service: String,
    val method: String
) {
    companion object {
        private const val CATEGORY = "ApplicationTrace"

        fun crash() = ApplicationTrace(CATEGORY, "crash")

        fun flush() = ApplicationTrace(CATEGORY, "flush")
    }
}
