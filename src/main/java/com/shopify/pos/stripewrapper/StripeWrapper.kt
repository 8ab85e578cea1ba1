/*
 * A thin facade over a Stripe Terminal instance for reader discovery, connection and card
 * payments. Each call is forwarded to the terminal with a callback or listener taken from
 * eventListener, so results come back through those callbacks rather than as return values.
 * terminal may be null, and then every call on it is skipped.
 */
package com.shopify.pos.stripewrapper

import com.stripe.stripeterminal.Terminal
import com.stripe.stripeterminal.external.callable.Cancelable
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.DiscoveryMethod
import com.stripe.stripeterminal.external.models.ListLocationsParameters
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.Reader
import kotlinx.coroutines.channels.ReceiveChannel
import java.math.BigDecimal

class StripeWrapper(val terminal: Terminal?, private val eventListener: StripeTerminalEventListener)  {
    /**
     * Handle of the latest discovery. A later startReaderDiscovery replaces it, and it stays null
     * until discovery starts, or for good if terminal is null.
     */
    private var cancellable: Cancelable? = null
    fun subscribe(): ReceiveChannel<StripeEvent> {
        return eventListener.openSubscription()
    }

    fun startReaderDiscovery() {
        val configuration = DiscoveryConfiguration(
            0,
            DiscoveryMethod.BLUETOOTH_SCAN,
            false
        )

        cancellable =  terminal?.discoverReaders(
                configuration,
                eventListener.terminalDiscoveryListener,
                eventListener.terminalCallback
            )

        terminal?.listLocations(
            ListLocationsParameters.NULL,
            eventListener.terminalLocationListCallback
        )
    }

    fun stopReaderDiscovery() {
        // Does nothing if discovery has not started.
        cancellable?.cancel(eventListener.terminalCallback)
    }

    fun connectReader(reader: Reader) {
        // eventListener.currentLocation must hold an id by this point, or !! throws
        // NullPointerException.
        terminal?.connectBluetoothReader(
                reader,
                ConnectionConfiguration.BluetoothConnectionConfiguration(eventListener.currentLocation.id!!),
                eventListener.terminalCardReaderListener,
                eventListener.terminalReaderCallback
            )
    }

    fun disconnectReader() {
        terminal?.disconnectReader(
            eventListener.terminalDisconnectReaderCallback
        )
    }

    fun createPaymentIntent(amount: BigDecimal, currency: String) {
        val params = PaymentIntentParameters.Builder()
            .setAmount(amount.multiply(BigDecimal(100)).longValueExact())
            .setCurrency(currency)
            .build()

        terminal?.createPaymentIntent(
            params,
            eventListener.terminalPaymentIntentCallback
        )
    }

    /**
     * Returns null when terminal is null. Pass a non-null result to cancelCollectPayment to stop
     * the collection.
     */
    fun collectPayment(paymentIntent: PaymentIntent): Cancelable? {
        return terminal?.collectPaymentMethod(
                paymentIntent,
                eventListener.terminalPaymentCollectionCallback
            )
    }

    /**
     * Returns null when terminal is null, and Unit otherwise.
     */
    fun processPayment(paymentIntent: PaymentIntent): Unit? {
        return terminal?.processPayment(
            paymentIntent,
            eventListener.terminalProcessPaymentCallback
            )
    }
    fun cancelCollectPayment(collection: Cancelable) {
        collection.cancel(eventListener.terminalCallback)
    }

    /**
     * Capture goes through eventListener, not terminal.
     */
    fun capturePayment(paymentIntent: PaymentIntent) {
        eventListener.capturePayment(paymentIntent)
    }
}
