/*
 * Defines the read-only state contract and the closed set of screen states the customer view can
 * show. Each state carries two values. minDisplaySeconds is converted to milliseconds by
 * MutableStateManager when it schedules a post. showsStatusBar is a per-state display flag.
 * Objects stand for states without data, and data classes carry checkout payloads, so two such
 * states are equal when their payloads are equal.
 */
package com.shopify.pos.customerview.state

import androidx.lifecycle.LiveData
import com.shopify.pos.customerview.common.common.CardErrorType
import com.shopify.pos.customerview.common.common.CardReaderType
import com.shopify.pos.customerview.common.common.Message

/**
 * These are the default and fast screen delays, in seconds.
 */
const val DEFAULT_SCREEN_DELAY_SECONDS = 5
const val FAST_SCREEN_DELAY_SECONDS = 2

interface StateManager {
    /**
     * Consumers can only observe this value; changes go through a concrete manager such as
     * MutableStateManager.
     */
    val globalState: LiveData<GlobalState>
    /**
     * Both parameters have defaults, so a state that passes neither waits 0 seconds and shows the
     * status bar.
     */
    sealed class GlobalState(val minDisplaySeconds: Int = 0, val showsStatusBar: Boolean = true) {

        /**
         * Common State
         */
        object WifiRequired : GlobalState(minDisplaySeconds = 0, showsStatusBar = true)
        // The connection states up to Disconnected all show the status bar.
        // WifiConnectivityEnabled, ConnectionFailed, ConnectionSuccessful and Disconnected are the
        // ones held for 5 seconds.
        object WifiConnectivityEnabled: GlobalState(minDisplaySeconds = 5, showsStatusBar = true)
        object ServerFailedToStart: GlobalState(minDisplaySeconds = 0, showsStatusBar = true)
        object ReadyToConnect: GlobalState(minDisplaySeconds = 0, showsStatusBar = true)
        object ConnectionFailed: GlobalState(minDisplaySeconds = 5, showsStatusBar = true)
        object ConnectionSuccessful: GlobalState(minDisplaySeconds = 5, showsStatusBar = true)
        object SchemaVersionMismatch: GlobalState(minDisplaySeconds = 0, showsStatusBar = true)
        object Disconnected: GlobalState(minDisplaySeconds = 5, showsStatusBar = true)
        // From Ready onward every state hides the status bar, except ReceiptDeliveryPending.
        object Ready : GlobalState(minDisplaySeconds = 0, showsStatusBar = false)
        // MutableStateManager refuses a change to Screensaver while the current state is
        // PaymentInProgress or CompletingTransaction.
        object Screensaver : GlobalState(minDisplaySeconds = 0, showsStatusBar = false)
        data class Authorising(val authData: String) : GlobalState(minDisplaySeconds = 0, showsStatusBar = false)
        object CompletingTransaction: GlobalState(minDisplaySeconds = 0, showsStatusBar = false)
        object PleaseWait: GlobalState(minDisplaySeconds = 0, showsStatusBar = false)
        object Processing: GlobalState(minDisplaySeconds = 0, showsStatusBar = false)
        data class CheckoutUpdated(val cart: Message.Client.Checkout.Cart) : GlobalState(minDisplaySeconds = 0, showsStatusBar = false)
        data class TipSelectionStarted(val tipData: Message.Client.Checkout.TipSelection) : GlobalState(minDisplaySeconds = 0, showsStatusBar = false)
        data class PaymentStarted(val paymentData: Message.Client.Checkout.StartPayment) : GlobalState(minDisplaySeconds = 0, showsStatusBar = false)
        object PinEntryRequested: GlobalState(minDisplaySeconds = 0, showsStatusBar = false)
        // apps holds the choices to offer as plain strings; an empty list is not rejected here.
        data class AppSelectionRequested(val apps: List<String>): GlobalState(minDisplaySeconds = 0, showsStatusBar = false)
        data class CompletedSplitPayment(val splitPaymentData: Message.Client.Checkout.SplitPaymentComplete) : GlobalState(minDisplaySeconds = 0, showsStatusBar = false)
        object PaymentInProgress: GlobalState(minDisplaySeconds = 0, showsStatusBar = false)
        // The display time comes from delayDuration: the default is 5, which gives 5000 ms when
        // scheduled, and delayDuration = 2 gives 2000 ms.
        data class PaymentSuccessful(val receipt: Message.Client.Checkout.Receipt, val delayDuration: Int = 5) : GlobalState(minDisplaySeconds = delayDuration, showsStatusBar = false)
        object PaymentUnsuccessful : GlobalState(minDisplaySeconds = 0, showsStatusBar = false)
        // StatePresenterImpl enters this state after a payment whose receipt has no receipt
        // options.
        data class ReceiptAvailable(val receipt:  Message.Client.Checkout.Receipt) : GlobalState(minDisplaySeconds = 5, showsStatusBar = false)
        data class SelectReceipt(val receipt: Message.Client.Checkout.Receipt) : GlobalState(minDisplaySeconds = 0, showsStatusBar = false)
        object ReceiptInputPending : GlobalState(minDisplaySeconds = 0, showsStatusBar = false)
        // This is the only state after Ready that keeps the status bar visible.
        object ReceiptDeliveryPending : GlobalState(minDisplaySeconds = 0, showsStatusBar = true)
        object ReceiptSent : GlobalState(minDisplaySeconds = 5, showsStatusBar = false)
        object ReceiptNotSent : GlobalState(minDisplaySeconds = 0, showsStatusBar = false)
        object CheckoutCompleted: GlobalState(minDisplaySeconds = 5, showsStatusBar = false)
        object CustomerSignupSuccessful: GlobalState(minDisplaySeconds = 5, showsStatusBar = false)
        // The email may be null, so the confirm screen must handle a missing address; the same
        // holds for the phone below.
        data class ConfirmReceiptEmail(val email: String?) : GlobalState(minDisplaySeconds = 0, showsStatusBar = false)
        data class ConfirmReceiptPhone(val phone: String?) : GlobalState(minDisplaySeconds = 0, showsStatusBar = false)

        // RetryCard carries the cart together with the error and reader kinds, so the retry screen
        // can be rebuilt from this state alone.
        data class RetryCard(val cart: Message.Client.Checkout.Cart, val cardErrorType: CardErrorType, val cardReaderType: CardReaderType): GlobalState(minDisplaySeconds = 0, showsStatusBar = false)
    }
}
