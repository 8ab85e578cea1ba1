package com.shopify.cardreader.internal

import com.shopify.cardreader.PinPadLayout
import kotlinx.coroutines.channels.ReceiveChannel

internal interface EmvPaymentSession : PaymentSession {
    /**
     * Selects the application to use for a transaction.
     * @param appIndex chosen application index
     */
    suspend fun selectApplication(appIndex: Int)
    /**
     * Stops waiting for application selection.
     */
    suspend fun stopWaitingForAppSelection()
    /**
     * Stops listening for pin.
     */
    suspend fun stopWaitingForPin()
    /**
     * Provides/sets the pinpad layout the device should display.
     */
    suspend fun providePinPadLayout(pinPadLayout: PinPadLayout): ReceiveChannel<String>
    /**
     * Sends authorization result for an EMV payment.
     * @param authData authorization TLV data, e.g. starting with [EMV_AUTH_CODE_TLV_APPROVAL]
     * or [EMV_AUTH_CODE_TLV_DECLINE].
     */
    suspend fun sendAuthorizationResult(authData: String)

    /**
     * Both codes are hex TLV: tag 8A, length 02, then the two ASCII bytes of the code, so 3035 is
     * "05" and 3030 is "00".
     */
    companion object {
        /** TLV string which represents authorization decline code 05, see [sendAuthorizationResult]. */
        const val EMV_AUTH_CODE_TLV_DECLINE = "8A023035"
        /** TLV string which represents authorization approval code 00, see [sendAuthorizationResult]. */
        const val EMV_AUTH_CODE_TLV_APPROVAL =  "8A023030"
    }
}
