// Stand-in for the callback types in com.stripe.stripeterminal.external.callable of the Stripe
// Terminal Android SDK 2.x (not served by any registry): the interfaces through which the simulated
// Terminal answers, and Cancelable, the handle of a discovery or collection in progress.
package com.stripe.stripeterminal.external.callable

import com.stripe.stripeterminal.external.models.ConnectionStatus
import com.stripe.stripeterminal.external.models.ConnectionTokenException
import com.stripe.stripeterminal.external.models.Location
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentStatus
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.TerminalException

interface ErrorCallback {
    fun onFailure(e: TerminalException)
}

interface Callback : ErrorCallback {
    fun onSuccess()
}

interface ReaderCallback : ErrorCallback {
    fun onSuccess(reader: Reader)
}

interface PaymentIntentCallback : ErrorCallback {
    fun onSuccess(paymentIntent: PaymentIntent)
}

interface LocationListCallback : ErrorCallback {
    fun onSuccess(locations: List<Location>, hasMore: Boolean)
}

interface DiscoveryListener {
    fun onUpdateDiscoveredReaders(readers: List<Reader>)
}

interface TerminalListener {
    fun onUnexpectedReaderDisconnect(reader: Reader)
    fun onConnectionStatusChange(status: ConnectionStatus) {}
    fun onPaymentStatusChange(status: PaymentStatus) {}
}

interface BluetoothReaderListener {
    fun onReportLowBatteryWarning() {}
}

interface ConnectionTokenCallback {
    fun onSuccess(token: String)
    fun onFailure(e: ConnectionTokenException)
}

interface ConnectionTokenProvider {
    fun fetchConnectionToken(callback: ConnectionTokenCallback)
}

/**
 * Cancels the operation that returned it; the callback learns whether it could still be cancelled.
 */
class Cancelable internal constructor(private val onCancel: (Callback) -> Unit) {
    fun cancel(callback: Callback) = onCancel(callback)
}
