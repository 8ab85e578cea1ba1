/*
 * Runs the checkout screens against a real paired connection. Most tests have the PairedPos client
 * send a POS message and block until the app's global state equals the expected one. They then
 * show the matching fragment in the host activity, check its views and, for screens that take
 * input, wait for the message the app sends back. Two tests start MainActivity instead, to check
 * which fragment it puts in fragment_container on its own. The cart and tip fixtures are shared
 * and copied to vary one field at a time.
 */
package com.shopify.pos.customerview

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.shopify.pos.customerview.app.module.ApplicationModule
import com.shopify.pos.customerview.cart.view.fragment.CartFragment
import com.shopify.pos.customerview.common.common.Customer
import com.shopify.pos.customerview.common.common.Message.Client.Checkout
import com.shopify.pos.customerview.common.common.Message.Client.Connectivity
import com.shopify.pos.customerview.common.common.Message.Server
import com.shopify.pos.customerview.common.common.PaymentType
import com.shopify.pos.customerview.common.common.Product
import com.shopify.pos.customerview.common.common.ReceiptOption
import com.shopify.pos.customerview.common.common.ReceiptOptionType
import com.shopify.pos.customerview.common.common.Screensaver
import com.shopify.pos.customerview.common.common.ScreensaverMode
import com.shopify.pos.customerview.common.common.SessionInfo
import com.shopify.pos.customerview.common.common.SplitPayment
import com.shopify.pos.customerview.common.common.StoreInfo
import com.shopify.pos.customerview.common.common.TaxLine
import com.shopify.pos.customerview.common.common.TipOption
import com.shopify.pos.customerview.common.common.TipOptionType
import com.shopify.pos.customerview.main.MainActivity
import com.shopify.pos.customerview.paymentinstructions.PaymentInstructionFragment
import com.shopify.pos.customerview.paymentinstructions.SplitPaymentInstructionFragment
import com.shopify.pos.customerview.receipt.delivery.ReceiptInputFragment
import com.shopify.pos.customerview.receipt.delivery.SendReceiptFragment
import com.shopify.pos.customerview.receipt.view.fragment.ReceiptFragment
import com.shopify.pos.customerview.screensaver.ScreensaverFragment
import com.shopify.pos.customerview.state.StateManager.GlobalState
import com.shopify.pos.customerview.state.view.fragment.StateFragment
import com.shopify.pos.customerview.tips.TipCustomFragment
import com.shopify.pos.customerview.tips.TipSelectionFragment
import com.shopify.pos.customerview.util.debugdrawer.DebugDrawerManager
import com.shopify.pos.customerview.view.InfoScreenView
import com.shopify.pos.customerview.view.customerinput.CustomerInputForm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import toothpick.Toothpick

/**
 * Each checkout screen as the app joins it: the POS's message in, the screen and what it shows,
 * and what the app sends back to the POS.
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutScreensTest {
    /**
     * Built as a field, so JUnit's new instance for every test pairs a fresh POS client;
     * construction blocks until the client is Connected.
     */
    private val pos = PairedPos()
    private val app = pos.app

    /**
     * Runs after every test whether it passed or failed, so a failing test still releases the
     * server for the next one.
     */
    @After
    fun closePos() = pos.close()

    /**
     * Converts the CharSequence to a String so assertEquals compares plain text rather than a
     * spanned or editable value.
     */
    private fun text(fragment: androidx.fragment.app.Fragment, id: Int) = pos.find<TextView>(fragment, id).text.toString()

    /**
     * Two products with quantities 2 and 3, which gives the item count 5 asserted below. Passing
     * null for both taxes and discount gives the cart that shows a subtotal only.
     */
    private fun cart(taxes: List<TaxLine>?, discount: String?) = Checkout.Cart(
        StoreInfo("Corner Shop", 1),
        listOf(Product("Coffee", "Large", "2", "$6.00", "$8.00"), Product("Bagel", null, "3", "$9.00")),
        subtotal = "$15.00", discountPercentage = "10%", discountAmount = discount, taxes = taxes, total = "$15.20"
    )

    /**
     * Order matters: three presets at positions 0 to 2, CUSTOM at 3 and NO_TIP at 4. The tests
     * click positions 1 and 3 and check span sizes by position. The "$20.00" amount is asserted as
     * the shown total and as the custom tip maximum.
     */
    private val tips = Checkout.TipSelection(
        "USD", "$20.00", listOf(
            TipOption(TipOptionType.DEFAULT, "15%", "$3.00"), TipOption(TipOptionType.DEFAULT, "18%", "$3.60"),
            TipOption(TipOptionType.DEFAULT, "20%", "$4.00"), TipOption(TipOptionType.CUSTOM), TipOption(TipOptionType.NO_TIP)
        )
    )

    @Test
    fun cartShowsProductsTaxesDiscountAndTotalOrTheSubtotalWithoutTaxes() {
        val withTaxes = cart(listOf(TaxLine("HST", "13%", "$1.70")), "$1.50")
        // send returns only once the state equals CheckoutUpdated carrying an equal cart, so the
        // fragment created next reads this cart.
        pos.send(withTaxes, GlobalState.CheckoutUpdated(withTaxes))
        val screen = pos.show(CartFragment())
        // The adapter holds one row per product (2), not one per unit (5).
        assertEquals(2, pos.find<RecyclerView>(screen, R.id.cartItemsRecyclerView).adapter!!.itemCount)
        assertEquals("$15.20", text(screen, R.id.cartTotalAmountTextView))
        // The quantity label sums the product quantities: 2 + 3 = 5.
        assertEquals("5", text(screen, R.id.cartTotalItemQtyLabelTextView))
        assertEquals(app.getString(R.string.total), text(screen, R.id.cartTotalLabelTextView))
        // The tax label joins name and rate as "HST (13%)"; the discount label follows the same
        // pattern with the discount percentage.
        assertEquals("HST (13%)", text(screen, R.id.cartBottomSheetTaxLabelTextView))
        assertEquals("Discount (10%)", text(screen, R.id.cartDiscountLabelTextView))
        assertEquals("-$1.50", text(screen, R.id.cartDiscountAmountTextView))

        val plain = cart(null, null)
        // The new cart goes to a screen already showing, and idle() then runs the main looper so
        // the screen's update lands before the asserts.
        pos.send(plain, GlobalState.CheckoutUpdated(plain))
        pos.idle()
        // With no taxes the total label uses the subtotal string, and both the tax and discount
        // containers are hidden with GONE rather than INVISIBLE.
        assertEquals(app.getString(R.string.subtotal), text(screen, R.id.cartTotalLabelTextView))
        assertEquals(View.GONE, pos.find<View>(screen, R.id.cartTaxInfoContainer).visibility)
        assertEquals(View.GONE, pos.find<View>(screen, R.id.cartDiscountInfoContainer).visibility)
    }

    @Test
    fun aTipChoiceIsSentToThePos() {
        pos.send(tips, GlobalState.TipSelectionStarted(tips))
        val screen = pos.show(TipSelectionFragment())
        assertEquals("$20.00", text(screen, R.id.cartTotalAmountTextView))
        val list = pos.find<RecyclerView>(screen, R.id.tipOptionsRecyclerView)
        assertEquals(5, list.adapter!!.itemCount)
        // Position 1 is the 18% preset, so the message carries its amount "$3.60" rather than the
        // percentage.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Waits until the POS client's received list holds a message equal to this one.
        pos.awaitReceived(Server.Checkout.TipSelected("$3.60"))
    }

    @Test
    @Config(qualifiers = "land")
    fun inLandscapeThePresetTipsShareARowAndCustomAndNoTipTakeWholeRows() {
        pos.send(tips, GlobalState.TipSelectionStarted(tips))
        val screen = pos.show(TipSelectionFragment())
        val grid = pos.find<RecyclerView>(screen, R.id.tipOptionsRecyclerView).layoutManager as GridLayoutManager
        assertEquals(3, grid.spanCount)
        // Three spans per row: each preset takes one span, while CUSTOM and NO_TIP take all three.
        // Five options therefore map to 1, 1, 1, 3, 3.
        assertEquals(listOf(1, 1, 1, 3, 3), (0 until 5).map { grid.spanSizeLookup.getSpanSize(it) })

        // One preset plus CUSTOM is sent to the same screen, which is expected to relayout into a
        // single column.
        val onePresetAndCustom = tips.copy(options = tips.options.take(1) + TipOption(TipOptionType.CUSTOM))
        pos.send(onePresetAndCustom, GlobalState.TipSelectionStarted(onePresetAndCustom))
        pos.idle()
        assertEquals(1, (pos.find<RecyclerView>(screen, R.id.tipOptionsRecyclerView).layoutManager as GridLayoutManager).spanCount)
    }

    @Test
    fun aCustomTipAboveTheAmountOrEmptyIsRefusedAndAValidOneIsSent() {
        pos.send(tips, GlobalState.TipSelectionStarted(tips))
        val list = pos.find<RecyclerView>(pos.show(TipSelectionFragment()), R.id.tipOptionsRecyclerView)
        // findViewHolderForAdapterPosition returns null for a position that is not bound.
        // Scrolling to position 3 and idling binds it before the click.
        list.scrollToPosition(3)
        pos.idle()
        // Clicking CUSTOM replaces the screen in fragment_container with TipCustomFragment, which
        // is read back from the fragment manager below.
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        pos.idle()
        val custom = pos.host.supportFragmentManager.findFragmentById(R.id.fragment_container) as TipCustomFragment
        val root = custom.requireView()
        // Looks up each keypad key by its resource name through getIdentifier, so the test names
        // digits and backspace as strings.
        fun tap(vararg ids: String) = ids.forEach {
            root.findViewById<View>(app.resources.getIdentifier(it, "id", app.packageName)).performClick()
        }
        val confirm = root.findViewById<Button>(R.id.customTipConfirmButton)
        val error = root.findViewById<TextView>(R.id.customTipErrorTextView)
        // With nothing typed, the empty-amount error shows and confirm stays disabled.
        assertEquals(app.getString(R.string.custom_tip_empty), error.text.toString())
        assertFalse(confirm.isEnabled)

        // Digits are read as cents: 2, 5, 0, 0 gives $25.00. That is above the $20.00 maximum, so
        // the error shows the maximum inserted into its message.
        tap("button_2", "button_5", "button_0", "button_0")
        assertEquals(app.getString(R.string.custom_tip_over_maximum, "$20.00"), error.text.toString())
        assertFalse(confirm.isEnabled)

        // Two backspaces leave 25, which is $0.25 and within the maximum. The error turns
        // INVISIBLE (not GONE) and confirm becomes enabled.
        tap("numeric_backspace_button", "numeric_backspace_button")
        assertTrue(confirm.isEnabled)
        assertEquals(View.INVISIBLE, error.visibility)
        confirm.performClick()
        pos.awaitReceived(Server.Checkout.TipSelected("$0.25"))
    }

    @Test
    fun mainActivityShowsTheTipsAgainWhenTheCustomTipScreenIsLeftWithBack() {
        // setup() takes MainActivity through create, start, resume and visible, so it observes the
        // global state and swaps fragments itself.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        pos.send(tips, GlobalState.TipSelectionStarted(tips))
        pos.idle()
        // A function rather than a value, because navigation replaces the fragment in
        // fragment_container and every call must see the current one.
        fun screen() = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        val list = pos.find<RecyclerView>(screen(), R.id.tipOptionsRecyclerView)
        list.scrollToPosition(3)
        pos.idle()
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        pos.idle()
        assertTrue(screen() is TipCustomFragment)
        // Back from the custom tip screen must return to TipSelectionFragment still showing the
        // $20.00 total and all five options.
        main.onBackPressedDispatcher.onBackPressed()
        pos.idle()
        assertEquals("$20.00", text(screen() as TipSelectionFragment, R.id.cartTotalAmountTextView))
        assertEquals(5, pos.find<RecyclerView>(screen(), R.id.tipOptionsRecyclerView).adapter?.itemCount)
    }

    @Test
    fun paymentInstructionsFollowThePaymentTypeAndSplitPaymentShowsTheRemainder() {
        // paymentType selects the instruction body text, and includedTip fills the included-tip
        // line under the total.
        val tap = Checkout.StartPayment("$24.00", includedTip = "$4.00", paymentType = PaymentType.TAP_CHIP_SWIPE)
        pos.send(tap, GlobalState.PaymentStarted(tap))
        val screen = pos.show(PaymentInstructionFragment())
        val info = pos.find<InfoScreenView>(screen, R.id.paymentInstructionInfoScreen)
        assertEquals(app.getString(R.string.payment_instruction_tap_chip_swipe), info.bodyTextView.text.toString())
        assertEquals(app.getString(R.string.payment_instruction_subtitle), info.subtitleTextView.text.toString())
        assertEquals("$24.00", text(screen, R.id.paymentTotalAmountTextView))
        assertEquals(app.getString(R.string.payment_included_tip, "$4.00"), text(screen, R.id.paymentTipTextView))

        // The copy drops the tip and adds a SplitPayment. The split screen shows "$10.00" next to
        // the Pay label and puts "$14.00" into its body text.
        val split = tap.copy(includedTip = null, splitPayment = SplitPayment("$10.00", "$14.00"))
        pos.send(split, GlobalState.PaymentStarted(split))
        val splitScreen = pos.show(SplitPaymentInstructionFragment())
        assertEquals(app.getString(R.string.split_payment_body, "$14.00"), text(splitScreen, R.id.infoscreen_body))
        assertEquals(app.getString(R.string.pay), text(splitScreen, R.id.paymentTotalLabelTextView))
        assertEquals("$10.00", text(splitScreen, R.id.paymentTotalAmountTextView))
    }

    @Test
    fun aReceiptWithoutOptionsIsShownAfterThePayment() {
        // A TaxLine with only an amount makes the receipt use the generic tax label; changeDue is
        // set on the cart through copy.
        val receipt = Checkout.Receipt("Corner Shop", "#1001", cart(listOf(TaxLine(amount = "$1.70")), null).copy(changeDue = "$0.80"))
        pos.send(receipt, GlobalState.PaymentSuccessful(receipt))
        pos.show(StateFragment())
        // idle(5) advances the main looper clock five seconds. This lets the app move past
        // PaymentSuccessful: here to ReceiptAvailable with no receipt options, while the next
        // test, with options, gets SelectReceipt.
        pos.idle(5)
        pos.awaitState(GlobalState.ReceiptAvailable(receipt))
        val screen = pos.show(ReceiptFragment.newInstance(receipt))
        assertEquals("Corner Shop", text(screen, R.id.receiptStoreNameTextView))
        // The order number is shown with an "Order " prefix.
        assertEquals("Order #1001", text(screen, R.id.receiptOrderNumberTextView))
        assertEquals(2, pos.find<RecyclerView>(screen, R.id.receiptProductsRecyclerView).adapter!!.itemCount)
        assertEquals(app.getString(R.string.tax), text(screen, R.id.receiptTaxLabelTextView))
        assertEquals("$0.80", text(screen, R.id.receiptChangeDueAmountTextView))
    }

    @Test
    fun anEmailReceiptIsConfirmedAndSentToThePos() {
        // Four options; only EMAIL carries a prefilled field value, which the confirm step and the
        // input screen reuse.
        val options = listOf(
            ReceiptOption(ReceiptOptionType.EMAIL, fieldValue = "jane@mail.example"), ReceiptOption(ReceiptOptionType.TEXT),
            ReceiptOption(ReceiptOptionType.PRINT), ReceiptOption(ReceiptOptionType.NONE)
        )
        val receipt = Checkout.Receipt("Corner Shop", "#1002", cart(null, null), receiptOptions = options)
        pos.send(receipt, GlobalState.PaymentSuccessful(receipt))
        pos.show(StateFragment())
        pos.idle(5)
        pos.awaitState(GlobalState.SelectReceipt(receipt))
        val choice = pos.find<RecyclerView>(pos.show(SendReceiptFragment()), R.id.receiptOptionsRecyclerView)
        // EMAIL, TEXT and PRINT take one span each, and NONE takes the whole row of three.
        assertEquals(listOf(1, 1, 1, 3), (0 until 4).map { (choice.layoutManager as GridLayoutManager).spanSizeLookup.getSpanSize(it) })
        // Clicking EMAIL moves the app to ConfirmReceiptEmail carrying its prefilled value.
        choice.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        pos.awaitState(GlobalState.ConfirmReceiptEmail("jane@mail.example"))

        val input = pos.show(ReceiptInputFragment.newInstance(ReceiptOptionType.EMAIL, "jane@mail.example"))
        // Showing the input screen makes the app tell the POS that EMAIL input is pending, before
        // anything is submitted.
        pos.awaitReceived(Server.Checkout.ReceiptInputPending(ReceiptOptionType.EMAIL))
        assertEquals("jane@mail.example", pos.find<EditText>(input, R.id.customerInputEditText).text.toString())
        // Submitting the prefilled value sends ReceiptSelected and moves the app to
        // ReceiptDeliveryPending. The POS's success reply then moves it to ReceiptSent.
        pos.find<Button>(input, R.id.customerInputSubmitButton).performClick()
        pos.awaitReceived(Server.Checkout.ReceiptSelected(ReceiptOptionType.EMAIL, "jane@mail.example"))
        pos.awaitState(GlobalState.ReceiptDeliveryPending)
        pos.send(Checkout.ReceiptDeliverySuccess, GlobalState.ReceiptSent)
    }

    @Test
    fun mainActivityShowsReceiptNotSentWhenTheDeliveryFails() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        pos.send(Checkout.ReceiptSelected(ReceiptOptionType.EMAIL, "jane@mail.example"), GlobalState.ConfirmReceiptEmail("jane@mail.example"))
        // Lets the timed steps after ConfirmReceiptEmail run before the failure arrives.
        pos.idle(5)
        pos.send(Checkout.ReceiptDeliveryFailure, GlobalState.ReceiptNotSent)
        pos.idle()
        // On ReceiptNotSent, MainActivity shows StateFragment, whose title is the not-sent string.
        val screen = main.supportFragmentManager.findFragmentById(R.id.fragment_container) as StateFragment
        assertEquals(app.getString(R.string.receipt_not_sent), text(screen, R.id.titleTextView))
    }

    @Test
    fun theScreensaverWelcomesWithTheStoreNameAndCapturesAnEmailThenShowsCustomText() {
        val session = SessionInfo(userId = 2, locationId = 3, shopName = "Corner Shop", shopId = 1)
        // WELCOME mode with emailCapture shows the store name in the welcome text and an input
        // form inside the capture container.
        val welcome = Screensaver(ScreensaverMode.WELCOME, storeName = "Corner Shop", emailCapture = true)
        pos.send(Connectivity.Configuration(session, welcome), GlobalState.Screensaver)
        val screen = pos.show(ScreensaverFragment.newInstance())
        assertEquals(app.getString(R.string.screensaver_welcome_store, "Corner Shop"), text(screen, R.id.screensaverWelcomeTextView))
        // The form is the container's first child view, read directly rather than as a fragment.
        val form = screen.requireView().findViewById<android.view.ViewGroup>(R.id.screensaverEmailCaptureContainer).getChildAt(0) as CustomerInputForm
        form.findViewById<EditText>(R.id.customerInputEditText).setText("jane@mail.example")
        form.findViewById<Button>(R.id.customerInputSubmitButton).performClick()
        // The opt-in message carries a Customer holding the typed email.
        pos.awaitReceived(Server.Checkout.EmailOptIn(Customer("", "jane@mail.example")))
        pos.awaitState(GlobalState.CustomerSignupSuccessful)
        // Lets the signup success pass before the next configuration arrives.
        pos.idle(5)

        // Switching the same screen to CUSTOM mode shows the custom text. It hides the welcome
        // text with GONE and leaves no fragment in the capture container.
        pos.send(Connectivity.Configuration(session, Screensaver(ScreensaverMode.CUSTOM, screenSaverText = "Sale today")), GlobalState.Screensaver)
        pos.idle()
        assertEquals("Sale today", text(screen, R.id.screensaverCustomTextView))
        assertEquals(View.GONE, pos.find<View>(screen, R.id.screensaverWelcomeTextView).visibility)
        assertEquals(null, screen.childFragmentManager.findFragmentById(R.id.screensaverEmailCaptureContainer))
    }

    @Test
    fun theDebugDrawerSpinnerMovesTheAppToTheChosenState() {
        // Takes DebugDrawerManager from the app's root scope; initialize attaches the drawer to
        // the host activity so its spinner appears in the view tree.
        val drawer = Toothpick.openScope(app).getInstance(DebugDrawerManager::class.java)
        drawer.initialize(pos.host)
        val spinner = pos.host.findViewById<View>(android.R.id.content).let { findSpinner(it) }
        // Selecting the spinner's last entry is expected to move the app to CheckoutCompleted.
        spinner.setSelection(spinner.adapter.count - 1)
        pos.idle()
        pos.awaitState(GlobalState.CheckoutCompleted)
    }

    /**
     * Depth-first search: a Spinner returns itself, a ViewGroup tries its children in order, and
     * any other view throws. runCatching turns a child's failure into null so mapNotNull skips it.
     * The lazy sequence stops at the first match, and first() throws NoSuchElementException when
     * no child holds a spinner.
     */
    private fun findSpinner(view: View): Spinner = when (view) {
        is Spinner -> view
        is android.view.ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { runCatching { findSpinner(view.getChildAt(it)) }.getOrNull() }.first()
        else -> throw NoSuchElementException()
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun analyticsOnThisMachine() {
            // Runs once before any test builds the Application's modules, and points both
            // analytics URL settings at a loopback address so their traffic stays on this machine.
            System.setProperty(ApplicationModule.MIXPANEL_URL_SETTING, "http://127.0.0.1:9")
            System.setProperty(ApplicationModule.MONORAIL_URL_SETTING, "http://127.0.0.1:9")
        }
    }
}
