/*
 * Hosts every screen of the customer-facing display by swapping one fragment whenever the
 * repository's global state changes. onCreate opens and fills a Toothpick scope before injection,
 * then either replays a state the repository already holds or moves to ReadyToConnect, and only
 * then starts observing. Each observed state picks a fragment and then shows or hides the status
 * bar from the state's own flag. onPause always restores the status bar and onResume reapplies the
 * current state's choice, while a successful connection also pins the app in lock task mode.
 */
package com.shopify.pos.customerview.main

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.analytics.AnalyticsTracker
import com.shopify.pos.customerview.app.hideStatusBar
import com.shopify.pos.customerview.app.showStatusBar
import com.shopify.pos.customerview.app.module.ActivityModule
import com.shopify.pos.customerview.cart.view.fragment.CartFragment
import com.shopify.pos.customerview.common.common.ReceiptOptionType
import com.shopify.pos.customerview.pairing.ServerPairingFragment
import com.shopify.pos.customerview.payment.appselection.AppSelectionFragment
import com.shopify.pos.customerview.payment.pinentry.PinPadFragment
import com.shopify.pos.customerview.paymentinstructions.PaymentInstructionFragment
import com.shopify.pos.customerview.paymentinstructions.SplitPaymentInstructionFragment
import com.shopify.pos.customerview.poscomm.connection.ConnectionManager
import com.shopify.pos.customerview.receipt.delivery.ReceiptInputFragment
import com.shopify.pos.customerview.receipt.delivery.SendReceiptFragment
import com.shopify.pos.customerview.receipt.view.fragment.ReceiptFragment
import com.shopify.pos.customerview.screensaver.ScreensaverFragment
import com.shopify.pos.customerview.state.StateManager.GlobalState
import com.shopify.pos.customerview.state.StateManager.GlobalState.CheckoutCompleted
import com.shopify.pos.customerview.state.StateManager.GlobalState.CheckoutUpdated
import com.shopify.pos.customerview.state.StateManager.GlobalState.ConnectionFailed
import com.shopify.pos.customerview.state.StateManager.GlobalState.ConnectionSuccessful
import com.shopify.pos.customerview.state.StateManager.GlobalState.Disconnected
import com.shopify.pos.customerview.state.StateManager.GlobalState.PaymentSuccessful
import com.shopify.pos.customerview.state.StateManager.GlobalState.ReadyToConnect
import com.shopify.pos.customerview.state.StateManager.GlobalState.ReceiptAvailable
import com.shopify.pos.customerview.state.StateManager.GlobalState.ReceiptSent
import com.shopify.pos.customerview.state.StateManager.GlobalState.Screensaver
import com.shopify.pos.customerview.state.StateManager.GlobalState.SelectReceipt
import com.shopify.pos.customerview.state.StateManager.GlobalState.ServerFailedToStart
import com.shopify.pos.customerview.state.StateManager.GlobalState.WifiConnectivityEnabled
import com.shopify.pos.customerview.state.StateManager.GlobalState.WifiRequired
import com.shopify.pos.customerview.state.repository.StateRepository
import com.shopify.pos.customerview.state.view.fragment.StateFragment
import com.shopify.pos.customerview.tips.TipSelectionFragment
import com.shopify.pos.customerview.util.debugdrawer.DebugDrawerManager
import com.shopify.pos.customerview.util.replaceFragment
import com.shopify.pos.customerview.wificonnection.view.fragment.WifiConnectionFragment
import javax.inject.Inject
import timber.log.Timber
import toothpick.Scope
import toothpick.Toothpick

class MainActivity : AppCompatActivity() {

    @Inject
    lateinit var connectionManager: ConnectionManager
    @Inject
    lateinit var stateRepository: StateRepository
    @Inject
    lateinit var debugDrawerManager: DebugDrawerManager
    @Inject
    lateinit var analyticsTracker: AnalyticsTracker
    private lateinit var scope: Scope
    /**
     * One instance is reused for every state that has no dedicated screen, so replaceFragment is
     * handed the same object across many transitions.
     */
    private val stateFragment = StateFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The scope is a child of the application scope and must be open, with its module
        // installed, before Toothpick.inject below; it is closed again in onDestroy.
        scope = Toothpick.openScopes(application, this)
        scope.installModules(ActivityModule(this))
        // The theme is set before super.onCreate so it is already in effect when the layout is
        // inflated.
        setTheme(R.style.Theme_CustomerView)
        super.onCreate(savedInstanceState)
        Toothpick.inject(this, scope)
        setContentView(R.layout.activity_main)
        debugDrawerManager.initialize(this)

        // onCreate runs on every creation of the activity, including recreation after a
        // configuration change, so this event fires each time, not once per process.
        analyticsTracker.appLaunched()

        //Check for existing global state
        stateRepository.globalState.value?.let { recoverUnobservedStates(it) }
            ?: stateRepository.transitionToState(GlobalState.ReadyToConnect)

        //Subscribe to global state
        stateRepository.globalState.observe(this, stateObserver)
    }

    /**
     * The status bar is made visible before pausing, so it is shown whenever this activity is not
     * in the foreground.
     */
    override fun onPause() {
        showStatusBar(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The value is null until some state has been set, and updateStatusBar then leaves the bar
        // unchanged.
        updateStatusBar(stateRepository.globalState.value)
    }

    /**
     * LiveData hands an observer the latest value once it becomes active, so a state replayed by
     * recoverUnobservedStates also passes through here afterwards.
     */
    private val stateObserver = object: Observer<GlobalState> {
        override fun onChanged(state: GlobalState) {
            Timber.d("[CV] State changed to: %s", state)
            when(state) {
                WifiRequired -> replaceFragment(WifiConnectionFragment())

                WifiConnectivityEnabled, ServerFailedToStart -> replaceFragment(stateFragment)

                ReadyToConnect -> replaceFragment(
                        ServerPairingFragment()
                )

                // Lock task mode is entered before the screen changes, and pinApp does nothing if
                // the app is already pinned.
                ConnectionSuccessful -> {
                    pinApp()
                    replaceFragment(stateFragment)
                }

                is Screensaver -> replaceFragment(
                        ScreensaverFragment.newInstance()
                )

                Disconnected, ConnectionFailed -> replaceFragment(stateFragment)

                is ReceiptAvailable -> replaceFragment(
                        ReceiptFragment.newInstance(state.receipt)
                )

                // These receipt outcomes and a completed split payment all fall back to the shared
                // state fragment.
                ReceiptSent, GlobalState.ReceiptNotSent, GlobalState.ReceiptDeliveryPending,
                is GlobalState.CompletedSplitPayment -> replaceFragment(stateFragment)

                is CheckoutUpdated -> if (state.cart.products.isNotEmpty()) {
                    // An empty cart leaves whatever fragment is current in place, but the status
                    // bar is still updated below.
                    replaceFragment(CartFragment())
                }

                CheckoutCompleted -> replaceFragment(stateFragment)
                is GlobalState.TipSelectionStarted -> replaceFragment(
                    TipSelectionFragment())

                is GlobalState.PaymentStarted -> {
                    // A non-null split payment chooses the split variant; any other payment shows
                    // the single-payment instructions.
                    if (state.paymentData.splitPayment != null) {
                        replaceFragment(SplitPaymentInstructionFragment())
                    } else {
                        replaceFragment(PaymentInstructionFragment())
                    }
                }

                is GlobalState.AppSelectionRequested -> replaceFragment(
                    AppSelectionFragment()
                )

                GlobalState.PinEntryRequested -> replaceFragment(
                    PinPadFragment()
                )
                GlobalState.PaymentInProgress, GlobalState.PaymentUnsuccessful, is GlobalState.PaymentSuccessful -> {
                    replaceFragment(stateFragment)
                }
                is SelectReceipt -> {
                    replaceFragment(SendReceiptFragment())
                }
                is GlobalState.Authorising, is GlobalState.CompletingTransaction, is GlobalState.PleaseWait, is GlobalState.Processing -> {
                    replaceFragment(stateFragment)
                }
                GlobalState.ReceiptInputPending -> {
                    replaceFragment(stateFragment)
                }
                is GlobalState.ConfirmReceiptEmail -> {
                    // A missing email becomes an empty string, so the input screen opens with no
                    // prefilled value instead of receiving null.
                    replaceFragment(ReceiptInputFragment.newInstance(
                        ReceiptOptionType.EMAIL,
                        state.email.orEmpty()
                    ))
                }
                is GlobalState.ConfirmReceiptPhone -> {
                    // Same as the email case, but with the TEXT option and the phone number, which
                    // defaults to an empty string.
                    replaceFragment(ReceiptInputFragment.newInstance(
                        ReceiptOptionType.TEXT,
                        state.phone.orEmpty()
                    ))
                }
                GlobalState.CustomerSignupSuccessful -> {
                    replaceFragment(stateFragment)
                }
                GlobalState.SchemaVersionMismatch -> {
                    replaceFragment(stateFragment)
                }
                else -> Timber.d("[CV] Ignoring state change $state in MainActivity.kt")
            }
            // This runs for every state, including those the else branch ignores and an empty-cart
            // checkout, so the bar always follows the newest state.
            updateStatusBar(state)
        }
    }

    /**
     * Covers only states that must show something at once when the activity starts with a state
     * already set; any other state leaves the layout's initial content until the observer reacts.
     * Unlike the observer, CheckoutUpdated here shows the cart even when it has no products.
     */
    private fun recoverUnobservedStates(state: GlobalState) {
        when(state) {
            is CheckoutUpdated -> {
                replaceFragment(CartFragment())
            }
            is PaymentSuccessful -> {
                replaceFragment(stateFragment)
            }
            ConnectionSuccessful, ConnectionFailed -> {
                replaceFragment(stateFragment)
            }
            else -> Unit
        }
        updateStatusBar(state)
    }

    /**
     * A null state, as before any transition, keeps the current bar visibility; otherwise the
     * state's showsStatusBar flag decides.
     */
    private fun updateStatusBar(state: GlobalState?) {
        when(state?.showsStatusBar) {
            true -> showStatusBar(this)
            false -> hideStatusBar(this)
            null -> Unit
        }
    }

    /**
     * Checking first keeps startLockTask from being called again after the app is already pinned.
     */
    private fun pinApp() {
        if (!isAppInLockTaskMode()) {
            startLockTask()
        }
    }

    override fun onDestroy() {
        // The scope is closed before super.onDestroy, so it lives exactly as long as this activity
        // instance.
        Toothpick.closeScope(this)
        super.onDestroy()
    }

    /**
     * Reports whether the device is in any lock task mode, using the API each platform level
     * offers.
     */
    fun isAppInLockTaskMode(): Boolean {
        // ActivityManager.getLockTaskModeState api is not available in pre-M.
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On M and later both pinned and fully locked modes count, because only
            // LOCK_TASK_MODE_NONE yields false.
            am.lockTaskModeState !=
                    ActivityManager.LOCK_TASK_MODE_NONE
        } else {
            @Suppress("DEPRECATION")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop up to M the deprecated boolean is used; below Lollipop the answer is
                // always false.
                am.isInLockTaskMode
            } else false
        }
    }
}
