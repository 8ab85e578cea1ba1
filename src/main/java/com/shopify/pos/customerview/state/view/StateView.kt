/*
 * Declares the screens a state view can show, from connection and server status through payment,
 * receipt and sign-up results. Amounts arrive as already formatted strings, and changeDue defaults
 * to null.
 */
package com.shopify.pos.customerview.state.view

interface StateView {
  fun showWifiConnectivityEnabled()
  fun showServerFailedToStart(listener: () -> Unit)
  fun showConnectionProgress()
  fun showConnectionSuccessful()
  fun showConnectionFailed()
  fun showSchemaVersionMismatchError()
  fun showDisconnectedError()
  fun showSplitPaymentSuccess(amountRemaining: String)
  fun showPartialPaymentConfirmation(totalPaid: String, amountRemaining: String)
  fun showFullPaymentConfirmation(changeDue: String? = null)
  fun showPaymentUnsuccessful()
  fun showCheckoutSuccessful()
  fun showAuthorizing()
  fun showCompletingTransaction()
  fun showPleaseWait()
  fun showProcessing()
  fun showCustomerSignUpSuccessful()
  fun showReceiptSent()
  fun showReceiptNotSent()
}
