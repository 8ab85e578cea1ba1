/*
 * Provides a developer drawer that lets a tester force the customer-facing display into any app
 * state using canned data. `initialize` builds the drawer with an actions module, which holds a
 * spinner of drawer states, plus build, device and settings info modules. When an item is picked,
 * the listener maps it through `toGlobalState` to a `GlobalState` filled with fake carts,
 * payments, tips or receipts. It then hands that state to the injected `MutableStateManager` and
 * closes the drawer. Screensaver picks first push a matching configuration to
 * `ConfigurationManager`, and checkout picks rotate through a fixed set of test carts.
 */
package com.shopify.pos.customerview.util.debugdrawer

import android.os.Build

import androidx.appcompat.app.AppCompatActivity

import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.cart.view.util.getConfiguration
import com.shopify.pos.customerview.cart.view.util.getCreditPaymentChipSwipe
import com.shopify.pos.customerview.cart.view.util.getCreditPaymentSwipeWithTip
import com.shopify.pos.customerview.cart.view.util.getCreditPaymentTapChip
import com.shopify.pos.customerview.cart.view.util.getCreditPaymentTapChipSwipe
import com.shopify.pos.customerview.cart.view.util.getCustomScreensaver
import com.shopify.pos.customerview.cart.view.util.getDefaultPaymentData
import com.shopify.pos.customerview.cart.view.util.getEquivalentSplitPaymentData
import com.shopify.pos.customerview.cart.view.util.getFakeCart
import com.shopify.pos.customerview.cart.view.util.getFakeCartWithNoDiscount
import com.shopify.pos.customerview.cart.view.util.getFakePartiallyPaidReceipt
import com.shopify.pos.customerview.cart.view.util.getFakeReceipt
import com.shopify.pos.customerview.cart.view.util.getFakeReceiptOptions
import com.shopify.pos.customerview.cart.view.util.getFakeTipData
import com.shopify.pos.customerview.cart.view.util.getLogoScreensaver
import com.shopify.pos.customerview.cart.view.util.getPaymentCustom
import com.shopify.pos.customerview.cart.view.util.getPaymentExternalTerminal
import com.shopify.pos.customerview.cart.view.util.getPaymentGiftCard
import com.shopify.pos.customerview.cart.view.util.getScreensaverEmailCapture
import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.configuration.ConfigurationManager
import com.shopify.pos.customerview.state.MutableStateManager
import com.shopify.pos.customerview.state.StateManager.GlobalState
import com.shopify.pos.customerview.state.StateManager.GlobalState.CheckoutUpdated
import com.shopify.pos.customerview.state.StateManager.GlobalState.CompletedSplitPayment
import com.shopify.pos.customerview.state.StateManager.GlobalState.ConfirmReceiptPhone
import com.shopify.pos.customerview.state.StateManager.GlobalState.PaymentInProgress
import com.shopify.pos.customerview.state.StateManager.GlobalState.PaymentStarted
import com.shopify.pos.customerview.state.StateManager.GlobalState.PaymentSuccessful
import com.shopify.pos.customerview.state.StateManager.GlobalState.PaymentUnsuccessful
import com.shopify.pos.customerview.state.StateManager.GlobalState.ReceiptAvailable
import com.shopify.pos.customerview.state.StateManager.GlobalState.TipSelectionStarted

import io.jaldenia.debugdrawer.DebugDrawer
import io.jaldenia.debugdrawer.actions.ActionsModule
import io.jaldenia.debugdrawer.commons.BuildModule
import io.jaldenia.debugdrawer.commons.DeviceModule
import io.jaldenia.debugdrawer.commons.SettingsModule

import javax.inject.Inject
import javax.inject.Singleton

import timber.log.Timber

/**
 * The cart rotation position lives in this instance, so it carries over between picks for as long
 * as the same manager is reused.
 */
@Singleton
class DebugDrawerManager {

    /**
     * Set only by `initialize`. The selection listener calls `closeDrawer` on it, so it must be
     * built before any state can be picked.
     */
    private lateinit var debugDrawer: DebugDrawer
    private lateinit var spinnerAction: GlobalStatesSpinnerAction

    /**
     * Both injected fields must be filled before a spinner item is selected. The listener reads
     * `stateManager`, and `toGlobalState` reads `configurationManager` for the screensaver cases.
     */
    @Inject
    lateinit var stateManager: MutableStateManager

    @Inject
    lateinit var configurationManager: ConfigurationManager

    /**
     * Property initializers run in declaration order at construction, so this list exists before
     * the listener or any drawer call can read it.
     */
    private val fakeCarts = initializeTestCarts()
    /**
     * Always kept in the range 0 until `fakeCarts.size` by the modulo step in the checkout branch.
     */
    private var cartIndex = 0

    fun initialize(activity: AppCompatActivity) {
        debugDrawer = DebugDrawer.Builder(activity).modules(
            ActionsModule(getGlobalStateSpinnerAction()),
            BuildModule(activity),
            DeviceModule(activity),
            SettingsModule(activity),
        ).backgroundColor(getBackgroundColor(activity)).build()
    }

    // Generate a set of carts
    private fun initializeTestCarts(): List<Message.Client.Checkout.Cart> {
        // The product list comes from the discounted cart and is sliced onto no-discount carts.
        // `subList(0, 3)` requires the fake cart to hold at least three products, or construction
        // throws.
        val cart = getFakeCart()
        val products = cart.products
        // The carts run from one product, to two, to three, to the full cart without discount, and
        // finally to the discounted cart, so repeated checkout picks show a growing cart.
        return listOf(
            getFakeCartWithNoDiscount().copy(products = products.subList(0, 1)),
            getFakeCartWithNoDiscount().copy(products = products.subList(0, 2)),
            getFakeCartWithNoDiscount().copy(products = products.subList(0, 3)),
            getFakeCartWithNoDiscount(),
            getFakeCart(),
        )
    }

    /**
     * Stores the action in `spinnerAction` as well as returning it. The list order is the order
     * shown in the spinner, and any state left out of this list cannot be chosen even though
     * `toGlobalState` maps it.
     */
    private fun getGlobalStateSpinnerAction(): GlobalStatesSpinnerAction {
        spinnerAction = GlobalStatesSpinnerAction(
            listOf(
                DebugDrawerState.WifiRequired,
                DebugDrawerState.ReadyToConnect,
                DebugDrawerState.ConnectionFailed,
                DebugDrawerState.ConnectionSuccessful,
                DebugDrawerState.Disconnected,
                DebugDrawerState.Ready,
                DebugDrawerState.ScreensaverWelcomeMessage,
                DebugDrawerState.ScreensaverCustomMessage,
                DebugDrawerState.ScreensaverLogo,
                DebugDrawerState.ScreensaverEmailCapture,
                DebugDrawerState.CheckoutInProgress,
                DebugDrawerState.TipSelectionStarted,
                DebugDrawerState.TipSelectionStartedMinTips,
                DebugDrawerState.StartPaymentCash,
                DebugDrawerState.StartPaymentGiftCard,
                DebugDrawerState.StartPaymentCredit,
                DebugDrawerState.StartPaymentCreditWithTip,
                DebugDrawerState.StartPaymentCreditSwipe,
                DebugDrawerState.StartPaymentCreditTapChip,
                DebugDrawerState.StartPaymentCreditTapChipSwipe,
                DebugDrawerState.StartPaymentCustom,
                DebugDrawerState.StartPaymentExternalTerminal,
                DebugDrawerState.StartPaymentSplit,
                DebugDrawerState.CompletedSplitPayment,
                DebugDrawerState.PaymentInProgress,
                DebugDrawerState.PaymentSuccessful,
                DebugDrawerState.PartialPaymentSuccessful,
                DebugDrawerState.PaymentUnsuccessful,
                DebugDrawerState.SendReceipt,
                DebugDrawerState.ReceiptConfirmEmail,
                DebugDrawerState.ReceiptConfirmPhone,
                DebugDrawerState.ReceiptSent,
                DebugDrawerState.ReceiptAvailable,
                DebugDrawerState.CheckoutCompleted,
            ),
            onSelectedListener,
        )
        return spinnerAction
    }

    /**
     * Created at construction, so it is already non-null when `initialize` passes it to the
     * spinner action.
     */
    private val onSelectedListener =
        GlobalStatesSpinnerAction.OnItemSelectedListener { state: DebugDrawerState ->
            Timber.d("[DEBUG DRAWER] Setting state: $state")
            // `toGlobalState` is evaluated before the transition, so any configuration update it
            // makes is in place when the new state arrives.
            stateManager.transitionToState(toGlobalState(state))
            debugDrawer.closeDrawer() // Close drawer after the state change
        }

    private fun getBackgroundColor(activity: AppCompatActivity): Int {
        // `Context.getColor(int)` exists only from API 23. Older devices fall back to the
        // `Resources` method, which resolves the color without a theme.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 23
            activity.getColor(R.color.debugDrawerBackground)
        } else {
            activity.resources.getColor(R.color.debugDrawerBackground)
        }
    }

    /**
     * Used as an expression with no `else`, so the compiler requires a branch for every
     * `DebugDrawerState`. Adding a state means adding its mapping here.
     */
    private fun toGlobalState(drawerState: DebugDrawerState): GlobalState {
        return when (drawerState) {
            DebugDrawerState.WifiRequired -> GlobalState.WifiRequired
            DebugDrawerState.ReadyToConnect -> GlobalState.ReadyToConnect
            DebugDrawerState.ConnectionFailed -> GlobalState.ConnectionFailed
            DebugDrawerState.ConnectionSuccessful -> GlobalState.ConnectionSuccessful
            DebugDrawerState.Disconnected -> GlobalState.Disconnected
            DebugDrawerState.Ready -> GlobalState.Ready
            // All four screensaver options return the same `Screensaver` state. They differ only
            // in the configuration pushed just before it, which is set here through the default
            // arguments of `getConfiguration`.
            DebugDrawerState.ScreensaverWelcomeMessage -> {
                configurationManager.updateConfiguration(getConfiguration())
                GlobalState.Screensaver
            }
            DebugDrawerState.ScreensaverCustomMessage -> {
                configurationManager.updateConfiguration(getConfiguration(customScreenSaver = getCustomScreensaver()))
                GlobalState.Screensaver
            }
            DebugDrawerState.ScreensaverLogo -> {
                configurationManager.updateConfiguration(getConfiguration(customScreenSaver = getLogoScreensaver()))
                GlobalState.Screensaver
            }
            DebugDrawerState.ScreensaverEmailCapture -> {
                configurationManager.updateConfiguration(getConfiguration(customScreenSaver = getScreensaverEmailCapture()))
                GlobalState.Screensaver
            }
            DebugDrawerState.CheckoutInProgress -> {
                val cart = fakeCarts[cartIndex]
                // Advances after reading, so with five carts the picks go 0, 1, 2, 3, 4 and then
                // wrap back to 0. The sixth pick therefore shows the one-product cart again.
                cartIndex = (cartIndex + 1) % fakeCarts.size // rotate index
                CheckoutUpdated(cart)
            }
            // The two tip states share the same fake tip data and differ only in whether the tip
            // minimum is enforced.
            DebugDrawerState.TipSelectionStarted -> {
                TipSelectionStarted(getFakeTipData(shouldEnforceTipMin = false))
            }
            DebugDrawerState.TipSelectionStartedMinTips -> {
                TipSelectionStarted(getFakeTipData(shouldEnforceTipMin = true))
            }
            DebugDrawerState.StartPaymentCash -> PaymentStarted(getDefaultPaymentData())
            DebugDrawerState.StartPaymentCredit -> PaymentStarted(getCreditPaymentChipSwipe())
            DebugDrawerState.StartPaymentCreditWithTip -> PaymentStarted(getCreditPaymentSwipeWithTip())
            DebugDrawerState.StartPaymentGiftCard -> PaymentStarted(getPaymentGiftCard())
            DebugDrawerState.StartPaymentCreditSwipe -> PaymentStarted(getCreditPaymentSwipeWithTip())
            DebugDrawerState.StartPaymentCreditTapChip -> PaymentStarted(getCreditPaymentTapChip())
            DebugDrawerState.StartPaymentCreditTapChipSwipe -> PaymentStarted(getCreditPaymentTapChipSwipe())
            DebugDrawerState.StartPaymentCustom -> PaymentStarted(getPaymentCustom())
            DebugDrawerState.StartPaymentExternalTerminal -> PaymentStarted(getPaymentExternalTerminal())
            // The split payment is derived from the chip-and-swipe credit payment data through the
            // `getEquivalentSplitPaymentData` extension, rather than from separate fixture data.
            DebugDrawerState.StartPaymentSplit -> PaymentStarted(getCreditPaymentChipSwipe().getEquivalentSplitPaymentData())
            // The completed amount is a preformatted display string, not a numeric value.
            DebugDrawerState.CompletedSplitPayment -> CompletedSplitPayment(Message.Client.Checkout.SplitPaymentComplete("$10.00"))
            DebugDrawerState.PaymentInProgress -> PaymentInProgress
            DebugDrawerState.PaymentSuccessful -> PaymentSuccessful(getFakeReceipt())
            // Reuses the `PaymentSuccessful` state and differs from the full payment only in the
            // partially paid receipt it carries.
            DebugDrawerState.PartialPaymentSuccessful -> PaymentSuccessful(getFakePartiallyPaidReceipt())
            DebugDrawerState.PaymentUnsuccessful -> PaymentUnsuccessful
            DebugDrawerState.ReceiptAvailable -> ReceiptAvailable(getFakeReceipt())
            DebugDrawerState.ReceiptConfirmEmail -> GlobalState.ConfirmReceiptEmail("test@email.com")
            DebugDrawerState.ReceiptConfirmPhone -> ConfirmReceiptPhone("5558885555")
            DebugDrawerState.ReceiptSent -> GlobalState.ReceiptSent
            DebugDrawerState.CheckoutCompleted -> GlobalState.CheckoutCompleted
            // Builds the receipt-selection state from the fake receipt, with its receipt options
            // swapped for the fake options list.
            DebugDrawerState.SendReceipt -> {
                GlobalState.SelectReceipt(getFakeReceipt().copy(receiptOptions = getFakeReceiptOptions()))
            }
        }
    }
}
