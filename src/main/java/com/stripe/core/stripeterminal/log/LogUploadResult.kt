/*
 * Outcome of one log upload; a failure also says whether a retry is worth making.
 */
package com.stripe.core.stripeterminal.log

sealed class LogUploadResult {
    object Succeeded : LogUploadResult()
    data class Failed(val shouldRetry: Boolean) : LogUploadResult()
}
