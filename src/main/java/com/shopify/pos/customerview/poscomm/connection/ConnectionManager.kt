/*
 * Links the app to the POS through CustomerViewServer. start subscribes once to the server's
 * events and starts the server. handleIncomingMessage maps each client message to a GlobalState on
 * the shared MutableStateManager. The send methods pass the customer's choices and the card
 * reader's events to the POS as server messages. The listener given to start receives the connect,
 * failure and update-required callbacks, and cardReaderType remembers the last reader reported so
 * that card errors name it.
 */
package com.shopify.pos.customerview.poscomm.connection

import android.content.Context
import com.shopify.pos.customerview.analytics.AnalyticsTracker
import com.shopify.pos.customerview.common.common.CardError
import com.shopify.pos.customerview.common.common.CardErrorType
import com.shopify.pos.customerview.common.common.CardReaderType
import com.shopify.pos.customerview.common.common.Customer
import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.common.common.Message.Client.CardReader
import com.shopify.pos.customerview.common.common.Message.Client.Checkout
import com.shopify.pos.customerview.common.common.Message.Client.Connectivity
import com.shopify.pos.customerview.common.common.ReceiptOptionType
import com.shopify.pos.customerview.common.server.CustomerViewServer
import com.shopify.pos.customerview.common.server.ServerState
import com.shopify.pos.customerview.common.server.CustomerViewServer.StartServerResult
import com.shopify.pos.customerview.common.server.ServiceNotificationDelegate
import com.shopify.pos.customerview.configuration.ConfigurationManager
import com.shopify.pos.customerview.state.MutableStateManager
import com.shopify.pos.customerview.state.StateManager.GlobalState
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The link to the POS: starts the server, turns the POS's messages into global states and sends
 * the customer's input back.
 */
class ConnectionManager @Inject constructor(
    internal val stateManager: MutableStateManager,
    internal val analyticsTracker: AnalyticsTracker,
    private val configurationManager: ConfigurationManager,
    internal val notificationDelegate: ServiceNotificationDelegate,
    internal val context: Context,
    internal val customerViewServer: CustomerViewServer
) {

    /**
     * Called through clientConnected, clientFailedToConnect and updateRequired, on whichever
     * thread calls those methods.
     */
    interface Listener {
        fun onClientConnected()
        fun onClientFailedToConnect()
        fun onUpdateRequired()
    }

    /**
     * Holds the event collection job. SupervisorJob keeps a failure in one child from cancelling
     * the scope.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Null until start is called; the callbacks below do nothing while it is null.
     */
    private var listener: Listener? = null
    private var eventsJob: Job? = null
    /**
     * Null until sendCardReaderDeviceInfo is first called, and replaced by each later call.
     */
    private var cardReaderType: CardReaderType? = null

    /**
     * Returns the connection string, or null when the server could not start. The server's events
     * are subscribed to (once) before it starts, since a subscription sees only later events.
     */
    suspend fun start(listener: Listener): String? {
        // Each start replaces the listener, so callbacks go only to the latest caller.
        this.listener = listener
        if (eventsJob == null) {
            // UNDISPATCHED runs collectServerEvents on this thread up to its first suspension, so
            // the subscription is in place before customerViewServer.start below. The null check
            // makes repeated start calls reuse the first collector.
            eventsJob = scope.launch(start = CoroutineStart.UNDISPATCHED) { collectServerEvents() }
        }
        // AlreadyStarted also carries the connection string, so calling start again still returns
        // it rather than null.
        return when (val result = customerViewServer.start()) {
            is StartServerResult.Success -> result.connectionString
            is StartServerResult.AlreadyStarted -> result.connectionString
            is StartServerResult.Failure -> null
        }
    }

    internal fun clientConnected() {
        listener?.onClientConnected()
    }

    internal fun clientFailedToConnect() {
        listener?.onClientFailedToConnect()
    }

    internal fun updateRequired() {
        listener?.onUpdateRequired()
    }

    /**
     * Uses the application context that is injected here to stop the server's persistent service.
     */
    internal fun serverStopped() {
        customerViewServer.stopPersistentService(context)
    }

    internal fun handleIncomingMessage(message: Message.Client) {
        when (message) {
            is Connectivity.Configuration -> {
                // The configuration and shop info are stored before the Screensaver transition.
                // Anything that reacts to that state therefore reads the new configuration.
                configurationManager.updateConfiguration(message)
                analyticsTracker.setGlobalShopInfo(message.sessionInfo)
                transition(GlobalState.Screensaver)
            }
            Connectivity.Disconnected -> transition(GlobalState.Disconnected)
            is Checkout.Cart -> {
                // The store name of each cart overwrites the default store name before the
                // checkout screen is updated.
                configurationManager.defaultStoreName = message.storeInfo.storeName
                transition(GlobalState.CheckoutUpdated(message))
            }
            is Checkout.TipSelection -> transition(GlobalState.TipSelectionStarted(message))
            is Checkout.StartPayment -> transition(GlobalState.PaymentStarted(message))
            Checkout.Payment -> transition(GlobalState.PaymentInProgress)
            Checkout.PaymentUnsuccessful -> transition(GlobalState.PaymentUnsuccessful)
            is Checkout.Receipt -> transition(GlobalState.PaymentSuccessful(message))
            is Checkout.SplitPaymentComplete -> transition(GlobalState.CompletedSplitPayment(message))
            Checkout.CheckoutCompleted -> transition(GlobalState.CheckoutCompleted)
            is Checkout.Authorising -> transition(GlobalState.Authorising(message.authData))
            Checkout.CompletingTransaction -> transition(GlobalState.CompletingTransaction)
            Checkout.PleaseWait -> transition(GlobalState.PleaseWait)
            Checkout.Processing -> transition(GlobalState.Processing)
            is Checkout.ShowErrorScreen -> transition(
                GlobalState.RetryCard(message.cart, message.cardError.type, message.cardError.readerType)
            )
            is Checkout.ReceiptInputPending -> transition(GlobalState.ReceiptInputPending)
            is Checkout.ReceiptSelected -> when (message.receiptType) {
                // Only email and text receipt selections lead to a confirmation state. Any other
                // receipt type leaves the state unchanged.
                ReceiptOptionType.EMAIL -> transition(GlobalState.ConfirmReceiptEmail(message.fieldValue))
                ReceiptOptionType.TEXT -> transition(GlobalState.ConfirmReceiptPhone(message.fieldValue))
                else -> Unit
            }
            Checkout.ReceiptDeliverySuccess -> transition(GlobalState.ReceiptSent)
            Checkout.ReceiptDeliveryFailure -> transition(GlobalState.ReceiptNotSent)
            is CardReader.RequestAppSelection -> transition(GlobalState.AppSelectionRequested(message.apps))
            CardReader.RequestPinEntry -> transition(GlobalState.PinEntryRequested)
            // The library answers the infrastructure messages itself.
            else -> Unit
        }
    }

    /**
     * Every mapped message goes through the shared state manager, so all observers of the global
     * state see the same transition.
     */
    private fun transition(state: GlobalState) = stateManager.transitionToState(state)

    /**
     * Each send helper wraps its arguments in a server message and goes through send. Nothing is
     * sent while no POS is connected.
     */
    fun sendCustomerMarketingInfo(customer: Customer) = send(Message.Server.Checkout.EmailOptIn(customer))

    fun sendTipSelectedMessage(amount: String) = send(Message.Server.Checkout.TipSelected(amount))

    fun sendReceiptInputPending(receiptType: ReceiptOptionType) =
        send(Message.Server.Checkout.ReceiptInputPending(receiptType))

    fun sendReceiptSelected(receiptType: ReceiptOptionType, fieldValue: String? = null) =
        send(Message.Server.Checkout.ReceiptSelected(receiptType, fieldValue))

    fun sendCardReaderDeviceInfo(deviceInfo: Message.Server.CardReader.CardReaderDeviceInfo) {
        // The type is stored before the send check. A reader reported while disconnected therefore
        // still names later card errors.
        cardReaderType = deviceInfo.cardReaderType
        send(deviceInfo)
    }

    fun sendCardReaderDisconnected() = send(Message.Server.CardReader.CardReaderDisconnected)

    fun sendAwaitAppSelection(apps: List<String>) = send(Message.Server.CardReader.AwaitingAppSelection(apps))

    fun sendAwaitPinEntry() = send(Message.Server.CardReader.AwaitingPinEntry)

    fun sendPinAttemptsExhausted() = send(Message.Server.CardReader.PinAttemptsExhausted)

    // A card error names the reader last reported to the POS, else a reader that reads such cards.
    fun sendSwipeFailedErrorMessage() = sendCardError(CardErrorType.SWIPE_ERROR, CardReaderType.SWIPE)

    /**
     * A swipe failure defaults to SWIPE and a chip read failure to CHIP_AND_SWIPE.
     */
    fun sendChipReadErrorMessage() = sendCardError(CardErrorType.CHIP_READ_ERROR, CardReaderType.CHIP_AND_SWIPE)

    /**
     * Before any device info has been sent, a chip read error reports CHIP_AND_SWIPE. Once
     * TAP_AND_CHIP info has been sent, the same error reports TAP_AND_CHIP.
     */
    private fun sendCardError(type: CardErrorType, defaultReaderType: CardReaderType) =
        send(Message.Server.Checkout.CardReaderError(CardError(type, cardReaderType ?: defaultReaderType)))

    // The card reader's states come from the first activity on, before a POS may be connected; until
    // one is, there is no one to tell.
    internal fun send(message: Message.Server) {
        // Any state other than CONNECTED drops the message. It is neither queued nor retried
        // later.
        if (customerViewServer.state == ServerState.CONNECTED) customerViewServer.sendMessage(message)
    }
}
