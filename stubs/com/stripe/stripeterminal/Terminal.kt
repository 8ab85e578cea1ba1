// Stand-in for com.stripe.stripeterminal.Terminal of the Stripe Terminal Android SDK 2.x, which no
// registry serves: a simulated terminal with one WisePad 3 reader in reach. Discovery reports the
// reader; connecting fetches a connection token from the app's provider and registers the reader at
// the given location; payment intents are made from the given amount and currency; collection waits
// for the card the run presents; processing authorises the card or declines it. Every answer comes
// through the SDK's callbacks, in order, on the terminal's own thread. The members under
// "Simulation" are how a run presents a card, changes the battery or drops the reader.
package com.stripe.stripeterminal

import android.content.Context
import com.stripe.stripeterminal.external.callable.BluetoothReaderListener
import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.callable.Cancelable
import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider
import com.stripe.stripeterminal.external.callable.DiscoveryListener
import com.stripe.stripeterminal.external.callable.LocationListCallback
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback
import com.stripe.stripeterminal.external.callable.ReaderCallback
import com.stripe.stripeterminal.external.callable.TerminalListener
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.BluetoothConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionStatus
import com.stripe.stripeterminal.external.models.ConnectionTokenException
import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.ListLocationsParameters
import com.stripe.stripeterminal.external.models.Location
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.PaymentIntentStatus
import com.stripe.stripeterminal.external.models.PaymentStatus
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode
import com.stripe.stripeterminal.log.LogLevel
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class Terminal internal constructor(
    private val tokenProvider: ConnectionTokenProvider,
    private val listener: TerminalListener,
) {
    private class Discovery(val callback: Callback)
    private class Collection(val paymentIntent: PaymentIntent, val callback: PaymentIntentCallback)

    // All state below is read and written on this thread only.
    private val thread = Executors.newSingleThreadScheduledExecutor { Thread(it, "Terminal").apply { isDaemon = true } }
    private val reader = Reader(DeviceType.WISEPAD_3, "WPC323000000417", 0.8f, "2.01.00.14", "1.7.3")
    private val location = Location("tml_simulated_1")
    private var discovery: Discovery? = null
    private var connectedReader: Reader? = null
    private var readerListener: BluetoothReaderListener? = null
    private var collection: Collection? = null
    private var presentedCard: String? = null
    private var paymentIntentCount = 0

    private fun post(task: () -> Unit) {
        thread.execute(task)
    }

    fun discoverReaders(config: DiscoveryConfiguration, discoveryListener: DiscoveryListener, callback: Callback): Cancelable {
        val started = Discovery(callback)
        post {
            endDiscovery(TerminalException(TerminalErrorCode.CANCELED, "Discovery was restarted"))
            discovery = started
            // The reader answers the scan after a moment.
            thread.schedule({
                if (discovery === started) discoveryListener.onUpdateDiscoveredReaders(listOf(reader))
            }, SCAN_MILLIS, TimeUnit.MILLISECONDS)
            if (config.timeout > 0) {
                thread.schedule({ if (discovery === started) endDiscovery(null) }, config.timeout.toLong(), TimeUnit.SECONDS)
            }
        }
        return Cancelable { cancelCallback ->
            post {
                if (discovery === started) {
                    endDiscovery(TerminalException(TerminalErrorCode.CANCELED, "Discovery was canceled"))
                    cancelCallback.onSuccess()
                } else {
                    cancelCallback.onFailure(TerminalException(TerminalErrorCode.CANCEL_FAILED, "Discovery has already ended"))
                }
            }
        }
    }

    private fun endDiscovery(error: TerminalException?) {
        val callback = discovery?.callback ?: return
        discovery = null
        if (error == null) callback.onSuccess() else callback.onFailure(error)
    }

    fun listLocations(params: ListLocationsParameters, callback: LocationListCallback) = post {
        // params is ignored, and the one fixed location comes back with hasMore false; the Stripe
        // SDK fetches the account's locations from the Stripe API and pages through them by the
        // limit and cursors given in params.
        callback.onSuccess(listOf(location), false)
    }

    fun connectBluetoothReader(
        reader: Reader,
        config: BluetoothConnectionConfiguration,
        readerListener: BluetoothReaderListener?,
        callback: ReaderCallback,
    ) = post {
        when {
            connectedReader != null ->
                callback.onFailure(TerminalException(TerminalErrorCode.ALREADY_CONNECTED_TO_READER, "Already connected to a reader"))
            reader.serialNumber != this.reader.serialNumber ->
                callback.onFailure(TerminalException(TerminalErrorCode.BLUETOOTH_ERROR, "Reader ${reader.serialNumber} is not in reach"))
            config.locationId != location.id ->
                callback.onFailure(TerminalException(TerminalErrorCode.INVALID_REQUIRED_PARAMETER, "No such location: ${config.locationId}"))
            else -> tokenProvider.fetchConnectionToken(object : ConnectionTokenCallback {
                override fun onSuccess(token: String) = post {
                    endDiscovery(null)
                    this@Terminal.reader.location = location
                    connectedReader = this@Terminal.reader
                    this@Terminal.readerListener = readerListener
                    // The stub reports CONNECTED at once, while the Stripe SDK first reports
                    // CONNECTING while the Bluetooth connection is being made.
                    listener.onConnectionStatusChange(ConnectionStatus.CONNECTED)
                    listener.onPaymentStatusChange(PaymentStatus.READY)
                    callback.onSuccess(this@Terminal.reader)
                }

                override fun onFailure(e: ConnectionTokenException) = post {
                    callback.onFailure(TerminalException(TerminalErrorCode.CONNECTION_TOKEN_PROVIDER_ERROR, e.message ?: "", e))
                }
            })
        }
    }

    fun disconnectReader(callback: Callback) = post {
        if (connectedReader == null) {
            callback.onFailure(TerminalException(TerminalErrorCode.NOT_CONNECTED_TO_READER, "No reader is connected"))
        } else {
            dropConnection()
            callback.onSuccess()
        }
    }

    private fun dropConnection() {
        connectedReader = null
        readerListener = null
        collection?.callback?.onFailure(TerminalException(TerminalErrorCode.NOT_CONNECTED_TO_READER, "The reader disconnected"))
        collection = null
        presentedCard = null
        listener.onConnectionStatusChange(ConnectionStatus.NOT_CONNECTED)
        listener.onPaymentStatusChange(PaymentStatus.NOT_READY)
    }

    fun createPaymentIntent(params: PaymentIntentParameters, callback: PaymentIntentCallback) = post {
        if (connectedReader == null) {
            callback.onFailure(TerminalException(TerminalErrorCode.NOT_CONNECTED_TO_READER, "No reader is connected"))
        } else {
            // The id here comes from a counter kept by this terminal instance; in the Stripe SDK,
            // the PaymentIntent and its id are created by the Stripe API.
            callback.onSuccess(PaymentIntent("pi_simulated_${++paymentIntentCount}", params.amount, params.currency))
        }
    }

    fun collectPaymentMethod(paymentIntent: PaymentIntent, callback: PaymentIntentCallback): Cancelable {
        val started = Collection(paymentIntent, callback)
        post {
            when {
                connectedReader == null ->
                    callback.onFailure(TerminalException(TerminalErrorCode.NOT_CONNECTED_TO_READER, "No reader is connected"))
                collection != null || paymentIntent.status != PaymentIntentStatus.REQUIRES_PAYMENT_METHOD ->
                    callback.onFailure(TerminalException(TerminalErrorCode.UNEXPECTED_OPERATION, "Cannot collect ${paymentIntent.id} now"))
                else -> {
                    collection = started
                    // The stub sends the reader listener nothing at this point; the Stripe SDK
                    // calls its onRequestReaderInput, and display-message callbacks, so the app
                    // can prompt the customer for the card.
                    listener.onPaymentStatusChange(PaymentStatus.WAITING_FOR_INPUT)
                    presentedCard?.let { readCard(it) }
                }
            }
        }
        return Cancelable { cancelCallback ->
            post {
                if (collection === started) {
                    collection = null
                    listener.onPaymentStatusChange(PaymentStatus.READY)
                    callback.onFailure(TerminalException(TerminalErrorCode.CANCELED, "Collection was canceled"))
                    cancelCallback.onSuccess()
                } else {
                    cancelCallback.onFailure(TerminalException(TerminalErrorCode.CANCEL_FAILED, "Collection has already ended"))
                }
            }
        }
    }

    fun processPayment(paymentIntent: PaymentIntent, callback: PaymentIntentCallback) = post {
        val card = paymentIntent.cardNumber
        when {
            connectedReader == null ->
                callback.onFailure(TerminalException(TerminalErrorCode.NOT_CONNECTED_TO_READER, "No reader is connected"))
            card == null || paymentIntent.status != PaymentIntentStatus.REQUIRES_CONFIRMATION ->
                callback.onFailure(TerminalException(TerminalErrorCode.UNEXPECTED_OPERATION, "${paymentIntent.id} has no collected card"))
            else -> {
                listener.onPaymentStatusChange(PaymentStatus.PROCESSING)
                val declined = card in DECLINED_CARDS
                paymentIntent.status =
                    if (declined) PaymentIntentStatus.REQUIRES_PAYMENT_METHOD else PaymentIntentStatus.REQUIRES_CAPTURE
                listener.onPaymentStatusChange(PaymentStatus.READY)
                if (declined) {
                    callback.onFailure(TerminalException(TerminalErrorCode.DECLINED_BY_STRIPE_API, "Your card was declined"))
                } else {
                    callback.onSuccess(paymentIntent)
                }
            }
        }
    }

    // Simulation

    /**
     * The customer presents a card with this number; the collection waiting for a card reads it, or
     * the next one to start does. A number that fails the Luhn check is a card the reader could not
     * read.
     */
    fun presentCard(cardNumber: String) = post {
        if (collection == null) presentedCard = cardNumber else readCard(cardNumber)
    }

    private fun readCard(cardNumber: String) {
        val waiting = collection ?: return
        collection = null
        presentedCard = null
        listener.onPaymentStatusChange(PaymentStatus.READY)
        if (!isReadable(cardNumber)) {
            waiting.callback.onFailure(TerminalException(TerminalErrorCode.CARD_READ_FAILED, "The card could not be read"))
        } else {
            waiting.paymentIntent.cardNumber = cardNumber
            waiting.paymentIntent.status = PaymentIntentStatus.REQUIRES_CONFIRMATION
            waiting.callback.onSuccess(waiting.paymentIntent)
        }
    }

    /**
     * The reader's battery is now at level (0..1); a connected reader warns when it falls to
     * LOW_BATTERY or below.
     */
    fun setBatteryLevel(level: Float) = post {
        val wasLow = (reader.batteryLevel ?: 1f) <= LOW_BATTERY
        reader.batteryLevel = level
        if (level <= LOW_BATTERY && !wasLow) readerListener?.onReportLowBatteryWarning()
    }

    /**
     * The connected reader goes out of reach or is switched off.
     */
    fun dropReader() = post {
        val dropped = connectedReader ?: return@post
        dropConnection()
        listener.onUnexpectedReaderDisconnect(dropped)
    }

    private fun isReadable(cardNumber: String): Boolean {
        if (cardNumber.length !in 12..19 || !cardNumber.all { it.isDigit() }) return false
        val sum = cardNumber.reversed().mapIndexed { i, c ->
            val d = (c - '0') * (if (i % 2 == 1) 2 else 1)
            if (d > 9) d - 9 else d
        }.sum()
        return sum % 10 == 0
    }

    companion object {
        private const val SCAN_MILLIS = 100L
        const val LOW_BATTERY = 0.1f

        /** Stripe's test cards that are declined: generic, insufficient funds, lost, stolen, expired. */
        private val DECLINED_CARDS = setOf(
            "4000000000000002", "4000000000009995", "4000000000009987", "4000000000009979", "4000000000000069",
        )

        private var instance: Terminal? = null

        @JvmStatic
        fun isInitialized(): Boolean = instance != null

        @JvmStatic
        @Throws(TerminalException::class)
        fun initTerminal(context: Context, logLevel: LogLevel, tokenProvider: ConnectionTokenProvider, listener: TerminalListener) {
            // context and logLevel are ignored here; the Stripe SDK needs the context to reach the
            // device, and it sets its own logging from logLevel.
            instance = Terminal(tokenProvider, listener)
        }

        @JvmStatic
        fun getInstance(): Terminal =
            instance ?: throw IllegalStateException("initTerminal must be called before getInstance")
    }
}
