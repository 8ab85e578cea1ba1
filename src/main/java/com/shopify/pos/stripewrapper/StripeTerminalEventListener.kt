/*
 * Holds one object per Stripe Terminal SDK callback interface, each meant for the matching SDK
 * call, and turns their results into StripeEvents fanned out to every channel from
 * openSubscription. A payment moves through PaymentIntentCreated, PaymentCollectedSuccess and
 * PaymentAuthorized to capturePayment's PaymentCaptured, and PaymentCollectionFailed or
 * PaymentDeclined ends it early. Reader discovery, connection, disconnection and payment status
 * arrive as events too, while location listing only updates currentLocation. The subscription list
 * is copy-on-write, so each send walks a snapshot while channels are added or removed.
 */
package com.shopify.pos.stripewrapper

import com.shopify.terminalsdkandroidexample.network.ApiClient
import com.stripe.stripeterminal.external.callable.BluetoothReaderListener
import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.callable.DiscoveryListener
import com.stripe.stripeterminal.external.callable.LocationListCallback
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback
import com.stripe.stripeterminal.external.callable.ReaderCallback
import com.stripe.stripeterminal.external.callable.TerminalListener
import com.stripe.stripeterminal.external.models.Location
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentStatus
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.TerminalException
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import timber.log.Timber

/**
 * Turns the Stripe Terminal SDK's callbacks into StripeEvents, sent to every open subscription.
 */
class StripeTerminalEventListener {
    /**
     * Holds one channel per open subscription, and each channel removes itself from here when it
     * closes.
     */
    private val subscriptions = CopyOnWriteArrayList<Channel<StripeEvent>>()

    /**
     * The location readers connect at; its id is null until listLocations answers.
     */
    var currentLocation = Location(null)
        /**
         * Only terminalLocationListCallback sets it.
         */
        private set

    /**
     * Each subscription sees only the events sent after it was opened, until it is cancelled.
     */
    fun openSubscription(): ReceiveChannel<StripeEvent> {
        // An UNLIMITED buffer means trySend never fails because a buffer is full. Events wait in
        // the buffer until the reader takes them.
        val channel = Channel<StripeEvent>(Channel.UNLIMITED)
        subscriptions.add(channel)
        // Runs when the returned channel is closed or cancelled, so closed channels are no longer
        // sent to.
        channel.invokeOnClose { subscriptions.remove(channel) }
        return channel
    }

    private fun send(event: StripeEvent) {
        // trySend does not suspend, so SDK callbacks never wait on a subscriber. Its result is
        // ignored, so an event for a channel that is closing at that moment is lost.
        subscriptions.forEach { it.trySend(event) }
    }

    val terminalEventListener = object : TerminalListener {
        // Subscribers see an unexpected reader loss as the same Disconnected event as a requested
        // disconnect.
        override fun onUnexpectedReaderDisconnect(reader: Reader) = send(StripeEvent.Disconnected)

        // Each status maps to one event, for example WAITING_FOR_INPUT to WaitingForCard. Because
        // this when is an expression, it has to cover every PaymentStatus.
        override fun onPaymentStatusChange(status: PaymentStatus) = send(
            when (status) {
                PaymentStatus.NOT_READY -> StripeEvent.NotReady
                PaymentStatus.READY -> StripeEvent.Ready
                PaymentStatus.WAITING_FOR_INPUT -> StripeEvent.WaitingForCard
                PaymentStatus.PROCESSING -> StripeEvent.Processing
            }
        )
    }

    val terminalDiscoveryListener = object : DiscoveryListener {
        // Each SDK update becomes one ScanResult carrying the list the SDK passed.
        override fun onUpdateDiscoveredReaders(readers: List<Reader>) = send(StripeEvent.ScanResult(readers))
    }

    /**
     * Ends of discovery and of cancellations; nothing waits for them.
     */
    val terminalCallback = object : Callback {
        override fun onSuccess() = Unit
        // Failures are logged at debug level and are not sent as events.
        override fun onFailure(e: TerminalException) = Timber.d("Stripe operation ended: ${e.errorMessage}")
    }

    val terminalLocationListCallback = object : LocationListCallback {
        override fun onSuccess(locations: List<Location>, hasMore: Boolean) {
            // Takes the first location given. An empty list keeps the previous location.
            locations.firstOrNull()?.let { currentLocation = it }
        }

        // A failed listing is logged as an error and leaves currentLocation as it was.
        override fun onFailure(e: TerminalException) = Timber.e("Listing Stripe locations failed: ${e.errorMessage}")
    }

    val terminalCardReaderListener = object : BluetoothReaderListener {
        // Only the low battery warning is forwarded from this listener.
        override fun onReportLowBatteryWarning() = send(StripeEvent.BatteryLow)
    }

    val terminalReaderCallback = object : ReaderCallback {
        override fun onSuccess(reader: Reader) = send(StripeEvent.Connected(reader))
        // Every connection failure becomes the same ConnectivityError, and the exception's detail
        // is not passed on.
        override fun onFailure(e: TerminalException) = send(StripeEvent.ConnectivityError)
    }

    val terminalDisconnectReaderCallback = object : Callback {
        // A successful disconnect sends the same Disconnected as an unexpected loss, while a
        // failed one is only logged.
        override fun onSuccess() = send(StripeEvent.Disconnected)
        override fun onFailure(e: TerminalException) = Timber.d("Stripe disconnect failed: ${e.errorMessage}")
    }

    /**
     * A failed intent ends the collection before it starts.
     */
    val terminalPaymentIntentCallback = object : PaymentIntentCallback {
        override fun onSuccess(paymentIntent: PaymentIntent) = send(StripeEvent.PaymentIntentCreated(paymentIntent))
        // This is the same event a failed collection sends, so subscribers cannot tell which step
        // failed.
        override fun onFailure(e: TerminalException) = send(StripeEvent.PaymentCollectionFailed)
    }

    val terminalPaymentCollectionCallback = object : PaymentIntentCallback {
        override fun onSuccess(paymentIntent: PaymentIntent) = send(StripeEvent.PaymentCollectedSuccess(paymentIntent))
        override fun onFailure(e: TerminalException) = send(StripeEvent.PaymentCollectionFailed)
    }

    val terminalProcessPaymentCallback = object : PaymentIntentCallback {
        override fun onSuccess(paymentIntent: PaymentIntent) = send(StripeEvent.PaymentAuthorized(paymentIntent))
        // A processing failure is reported as PaymentDeclined, the same event a failed capture
        // sends.
        override fun onFailure(e: TerminalException) = send(StripeEvent.PaymentDeclined)
    }

    /**
     * The merchant backend captures the authorised intent; a failed capture declines the payment.
     */
    fun capturePayment(paymentIntent: PaymentIntent) {
        try {
            // The call is made directly from this method. PaymentCaptured is sent only if it
            // returns without throwing.
            ApiClient.capturePaymentIntent(paymentIntent.id)
            send(StripeEvent.PaymentCaptured)
        } catch (e: Exception) {
            Timber.e(e, "Capturing ${paymentIntent.id} failed")
            send(StripeEvent.PaymentDeclined)
        }
    }
}
