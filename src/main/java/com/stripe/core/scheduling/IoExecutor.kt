package com.stripe.core.scheduling

import android.util.Log
import java.io.IOException
import kotlin.ranges.coerceAtMost
import kotlinx.coroutines.delay

/**
 * The purpose of this class is to contain useful methods for any network or file IO based calls.
 */
class IoExecutor {
    companion object {
        val TAG = "IoExecutor"

        /**
         * Decides what the [RetryScheme] requires from the previously used delay to calculate the new delay.
         *
         * @return A new delay calculated by using the previous delay and [RetryScheme]
         */
        fun calculateNextRetryDelay(
            retryScheme: RetryScheme,
            maxDelay: Long,
            currentDelay: Long,
            factor: Long
        ): Long =
            when (retryScheme) {
                // Ignores factor and maxDelay.
                RetryScheme.CONSTANT -> currentDelay
                // With factor 250 this gives 250, 500, 750, and so on, capped at maxDelay.
                RetryScheme.LINEAR -> (currentDelay + factor).coerceAtMost(maxDelay)
                // With factor 2 and 250 ms this gives 250, 500, 1000, and so on, capped at
                // maxDelay.
                RetryScheme.EXPONENTIAL -> (currentDelay * factor).coerceAtMost(maxDelay)
            }

        /**
         * Attempts to execute a given operation, and will re-attempt the operation with an increasing delay if the
         * operation returns an error. Retry counts, scheme, delay, and max delay are all configurable.
         *
         * @param retryScheme The scheme by which to retry this operation. Defaults to CONSTANT.
         * @param retryAttempts The number of attempts to retry the operation. If there is a failure
         * on the final retry, the error will be propagated back to the caller. Defaults to 10.
         * @param initialDelayMs The initial delay to use during retry. Defaults to 250.
         * @param maxDelayMs The maximum delay allowed while using an increasing delay scheme. Defaults to Long.MAX_VALUE.
         * @param factor The factor (the rate at which retryDelay increases) if linear or exponential delay is used.
         * @param retryIf Optional callback which validates the result. If the result fails validation, the operation
         * will be retried. This can be used to validate either error or success codes returned by the
         * operation.
         * @param block The operation to attempt to retry. If execution fails with error consistently,
         * it can be retried as many times as the caller specifies.
         */
        suspend fun <T> tryWithBackoff(
            retryScheme: RetryScheme = RetryScheme.CONSTANT,
            retryAttempts: Int = 10,
            initialDelayMs: Long = 250L,
            maxDelayMs: Long = Long.MAX_VALUE,
            // default values will differ depending on the retry scheme choice
            factor: Long = when (retryScheme) {
                RetryScheme.LINEAR -> 250L
                RetryScheme.EXPONENTIAL -> 2L
                // Unused, since CONSTANT never reads factor.
                RetryScheme.CONSTANT -> 0L
            },
            retryIf: (T) -> T? = { it },
            block: () -> T,
        ): T {
            var retryDelay = initialDelayMs

            // block runs retryAttempts times in all: retryAttempts - 1 guarded tries here plus the
            // final call below, so 10 gives 9 + 1. With 0 or 1, only the final call runs.
            repeat(retryAttempts - 1) {
                try {
                    // A null from retryIf is thrown as an IOException so the catch below treats it
                    // like any other failure and retries.
                    return retryIf(block())
                        ?: throw IOException("Result validation failed")
                } catch (ex: Exception) {
                    Log.w(TAG, ex)
                    delay(retryDelay)
                    // The first wait is always initialDelayMs; each failure then grows the delay
                    // for the next one.
                    retryDelay = calculateNextRetryDelay(retryScheme, maxDelayMs, retryDelay, factor)
                }
            }

            // Let the last attempt propagate any errors
            return block()
        }
    }

    enum class RetryScheme {
        /**
         * Use a constant delay
         */
        CONSTANT,

        /**
         * Use a linear delay
         */
        LINEAR,

        /**
         * Use an exponential delay
         */
        EXPONENTIAL,
    }
}
