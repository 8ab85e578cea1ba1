/*
 * Checks that ConnectionManager turns each listed message from the POS into its global state,
 * taking one message at a time. It also checks that the configuration message stores the
 * screensaver settings and passes the session to analytics. The state manager is given a
 * QueueScheduler, whose transitions are carried out as the main looper advances. For each pair the
 * message is handled, the looper is advanced 10 s, and only then is the resulting state compared.
 */
package com.shopify.pos.customerview.poscomm.connection

import android.os.Looper
import com.shopify.pos.customerview.analytics.AnalyticsTracker
import com.shopify.pos.customerview.common.CustomerView
import com.shopify.pos.customerview.common.common.CardError
import com.shopify.pos.customerview.common.common.CardErrorType.SWIPE_ERROR
import com.shopify.pos.customerview.common.common.CardReaderType.SWIPE
import com.shopify.pos.customerview.common.common.Message.Client.CardReader
import com.shopify.pos.customerview.common.common.Message.Client.Checkout
import com.shopify.pos.customerview.common.common.Message.Client.Connectivity
import com.shopify.pos.customerview.common.common.ReceiptOptionType
import com.shopify.pos.customerview.common.common.Screensaver
import com.shopify.pos.customerview.common.common.ScreensaverMode
import com.shopify.pos.customerview.common.common.SessionInfo
import com.shopify.pos.customerview.common.common.StoreInfo
import com.shopify.pos.customerview.common.playDevice
import com.shopify.pos.customerview.configuration.ConfigurationManager
import com.shopify.pos.customerview.state.MutableStateManager
import com.shopify.pos.customerview.state.StateManager.GlobalState
import com.shopify.pos.customerview.util.QueueScheduler
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectionManagerTest {

    @Test
    fun turnsEachPosMessageIntoItsState() {
        val app = RuntimeEnvironment.getApplication()
        playDevice(app)
        val states = MutableStateManager().apply { scheduler = QueueScheduler() }
        val configuration = ConfigurationManager()
        val shops = mutableListOf<SessionInfo>()
        // Records only the session info and ignores every other analytics event, so the test can
        // check that exactly the configuration's session was reported.
        val tracker = object : AnalyticsTracker {
            override fun setGlobalShopInfo(sessionInfo: SessionInfo) { shops += sessionInfo }
            override fun appLaunched() = Unit
            override fun wifiRequiredAlert() = Unit
            override fun pinningRequest(granted: Boolean) = Unit
            override fun connectionTerminated() = Unit
            override fun heartbeatLost() = Unit
            override fun qrCodeShown() = Unit
        }
        val manager = ConnectionManager(
            states, tracker, configuration, ServiceNotificationProvider(), app, CustomerView.initAsServer(app)
        )
        val cart = Checkout.Cart(StoreInfo("Corner Shop", 1), emptyList(), subtotal = "1.00", total = "1.00")
        val receipt = Checkout.Receipt("Corner Shop", "#1001", cart)
        val session = SessionInfo(userId = 2, locationId = 3, shopName = "Corner Shop", shopId = 1)
        // Order matters, because each assertion reads the state left by all the messages so far.
        // The Configuration message comes while no payment is in progress, since the state manager
        // refuses the screensaver during PaymentInProgress and CompletingTransaction, as
        // MutableStateManagerTest shows.
        listOf(
            cart to GlobalState.CheckoutUpdated(cart),
            Checkout.Payment to GlobalState.PaymentInProgress,
            receipt to GlobalState.PaymentSuccessful(receipt),
            Checkout.ShowErrorScreen(cart, CardError(SWIPE_ERROR, SWIPE)) to GlobalState.RetryCard(cart, SWIPE_ERROR, SWIPE),
            Checkout.ReceiptSelected(ReceiptOptionType.EMAIL, "a@b.co") to GlobalState.ConfirmReceiptEmail("a@b.co"),
            Checkout.ReceiptSelected(ReceiptOptionType.TEXT, "5550100") to GlobalState.ConfirmReceiptPhone("5550100"),
            Checkout.ReceiptDeliveryFailure to GlobalState.ReceiptNotSent,
            CardReader.RequestAppSelection(listOf("VISA")) to GlobalState.AppSelectionRequested(listOf("VISA")),
            Connectivity.Configuration(session, Screensaver(ScreensaverMode.CUSTOM, screenSaverText = "Hi")) to GlobalState.Screensaver,
            Connectivity.Disconnected to GlobalState.Disconnected,
        ).forEach { (message, state) ->
            manager.handleIncomingMessage(message)
            // Ten seconds lets a queued transition that holds the queue for a set time finish
            // before the state is read. QueueSchedulerTest shows a 5 s task holding back the ones
            // after it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
            assertEquals(state, states.globalState.value)
        }
        // Configuration also keeps its screensaver settings, not only the Screensaver state.
        assertEquals("Hi", configuration.screensaverConfiguration.value?.screenSaverText)
        // Exactly one session must be reported, from the one Configuration message. A second
        // report or a missing one fails here.
        assertEquals(listOf(session), shops)
    }
}
