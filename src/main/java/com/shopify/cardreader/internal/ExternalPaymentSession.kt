package com.shopify.cardreader.internal

/**
 * Capture applies to a payment already processed through startExternalProcessing.
 */
internal interface ExternalPaymentSession : PaymentSession {
    /**
     * Starts processing the payment externally.
     */
    suspend fun startExternalProcessing()

    /**
     * Captures the externally processed payment.
     */
    suspend fun captureExternalPayment()
}
