/*
 * Turns global state changes into StateView calls and sometimes requests a follow-up state.
 * setView stores the view and subscribes to the repository's globalState LiveData under the
 * caller's lifecycle. Each delivered state is matched in one when block. Most branches only update
 * the view, while connection failures, disconnection, payment success and completion also queue
 * the next state through the repository. The analytics tracker is called only on disconnection.
 */
package com.shopify.pos.customerview.state.presenter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.shopify.pos.customerview.analytics.AnalyticsTracker
import com.shopify.pos.customerview.state.StateManager.GlobalState
import com.shopify.pos.customerview.state.repository.StateRepository
import com.shopify.pos.customerview.state.view.StateView
import javax.inject.Inject

class StatePresenterImpl : StatePresenter {

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    @Inject
    lateinit var repository: StateRepository

    private lateinit var view: StateView

    /**
     * setView must run before any state is delivered, because view is lateinit. Each call adds
     * another observer.
     */
    override fun setView(stateView: StateView, lifecycleOwner: LifecycleOwner) {
        this.view = stateView

        observeGlobalState(lifecycleOwner)
    }

    private fun observeGlobalState(lifecycleOwner: LifecycleOwner) {
        // LiveData delivers only while the owner is at least STARTED and drops the observer on
        // DESTROYED. A newly added observer first receives the latest value.
        repository.globalState.observe(lifecycleOwner, Observer { state ->
            when (state) {
                GlobalState.WifiConnectivityEnabled -> view.showWifiConnectivityEnabled()
                // ReadyToConnect is requested only when the view invokes this callback, not when
                // the error is shown.
                GlobalState.ServerFailedToStart -> view.showServerFailedToStart {
                    transitionToState(GlobalState.ReadyToConnect)
                }
                GlobalState.ConnectionSuccessful -> view.showConnectionSuccessful()
                GlobalState.ConnectionFailed -> {
                    view.showConnectionFailed()
                    // The failure screen is shown and the return to ReadyToConnect is queued in
                    // the same delivery.
                    transitionToState(GlobalState.ReadyToConnect)
                }
                GlobalState.SchemaVersionMismatch -> view.showSchemaVersionMismatchError()
                // PaymentInProgress and Processing both show the processing screen.
                GlobalState.PaymentInProgress -> view.showProcessing()
                is GlobalState.PaymentSuccessful -> {
                    with(state.receipt) {
                        // A receipt with partialPayment shows the amount paid and the amount
                        // remaining; otherwise the cart's change due is shown.
                        if (this.partialPayment != null) {
                            view.showPartialPaymentConfirmation(
                                this.partialPayment.totalPaid,
                                this.partialPayment.totalRemaining
                            )
                        } else view.showFullPaymentConfirmation(this.cart.changeDue)

                        // The next state depends on the receipt options. With two options the
                        // presenter moves to SelectReceipt. With null or an empty list it moves to
                        // ReceiptAvailable, which is held for 5 seconds.
                        if (receiptOptions != null && receiptOptions.isNotEmpty())
                            transitionToState(GlobalState.SelectReceipt(this))
                        else {
                            transitionToState(GlobalState.ReceiptAvailable(this))
                        }
                    }
                }
                is GlobalState.CompletedSplitPayment -> {
                    view.showSplitPaymentSuccess(state.splitPaymentData.amountRemaining)
                }
                GlobalState.PaymentUnsuccessful -> {
                    view.showPaymentUnsuccessful()
                }
                GlobalState.ReceiptSent -> {
                    view.showReceiptSent()
                }
                GlobalState.ReceiptNotSent -> {
                    view.showReceiptNotSent()
                }
                GlobalState.Disconnected -> {
                    view.showDisconnectedError()
                    // The termination is logged on every Disconnected delivery, including a
                    // repeated one after the lifecycle restarts.
                    analyticsTracker.connectionTerminated()
                    transitionToState(GlobalState.ReadyToConnect)
                }
                GlobalState.CheckoutCompleted -> {
                    view.showCheckoutSuccessful()
                    // Completing a checkout or a signup both lead to Screensaver. That change is
                    // refused while a payment or completing transaction is current.
                    transitionToState(GlobalState.Screensaver)
                }
                GlobalState.CustomerSignupSuccessful -> {
                    view.showCustomerSignUpSuccessful()
                    transitionToState(GlobalState.Screensaver)
                }
                // The three states share the please-wait screen. Using is with an object matches
                // the same as equality.
                GlobalState.ReceiptInputPending,
                GlobalState.ReceiptDeliveryPending,
                is GlobalState.PleaseWait -> view.showPleaseWait()
                is GlobalState.Authorising -> view.showAuthorizing()
                is GlobalState.CompletingTransaction -> view.showCompletingTransaction()
                is GlobalState.Processing -> view.showProcessing()
                else -> Unit
            }
        })
    }

    /**
     * All follow-up transitions from this presenter go through the repository rather than the
     * state manager directly.
     */
    private fun transitionToState(state: GlobalState) = repository.transitionToState(state)
}
