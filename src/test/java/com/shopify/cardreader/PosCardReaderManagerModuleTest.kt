/*
 * Drives the card reader module the way JS would, through ReactNativeHost promise calls. Each test
 * checks what the calls resolve with and the StateTransition, ScanResult, OtaUpdate and analytics
 * events recorded in host.events. The simulated Stripe Terminal and BBPOS controller stand in for
 * card and reader actions. The manager outlives each test, so setUp waits for it to be
 * Disconnected or Ready, and backToDisconnected walks it back to Disconnected afterwards. The
 * index of host.events taken before an action (from) keeps each await from matching an earlier
 * event of the same kind.
 */
package com.shopify.cardreader

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import com.bbpos.bbdevice.BBDeviceController
import com.bbpos.bbdevice.SimulatedCard
import com.bbpos.swiper.SwiperController
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.stripe.stripeterminal.Terminal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import timber.log.Timber
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The module's jobs as JS calls them, on the simulated Stripe WisePad 3 and BBPOS readers.
 */
@RunWith(RobolectricTestRunner::class)
class PosCardReaderManagerModuleTest {
    /**
     * The host is reassigned by the tests that drop the shared host and build another.
     */
    private lateinit var host: ReactNativeHost

    /**
     * Promise results arrive as ReadableMap, while nested values inside an already converted map
     * are plain Maps; any other value fails the cast.
     */
    private fun Any?.map(): Map<*, *> = if (this is ReadableMap) toHashMap() else this as Map<*, *>
    private fun Any?.type() = map()["type"]
    /**
     * The result is the state's type string, such as "State.Ready".
     */
    private fun state() = host.call { currentState(it) }.type()
    private fun readers() = (host.call { getCardReaders(it) } as ReadableArray).toArrayList().map { it as Map<*, *> }
    /**
     * Returns the payload of the matching transition found from index from onward; the default of
     * 0 lets any recorded event match.
     */
    private fun awaitState(type: String, from: Int = 0) =
        host.awaitEvent("PosCardReaderManager.StateTransition", from) { it.type() == type }

    @Before
    fun setUp() {
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH)
        host = ReactNativeHost.shared(application)
        // A test may start while the earlier teardown's disconnect or reconnect is still settling,
        // so setUp waits for a stable state.
        host.awaitUntil { state() in setOf("State.Disconnected", "State.Ready") }
    }

    @After
    fun backToDisconnected() {
        // Whatever a test leaves behind is ended the way JS would end it.
        host.awaitUntil(timeoutMs = 30_000) {
            // Each poll issues the one JS call that moves the current state a step towards
            // Disconnected and returns false so the poll runs again. Connected, Disconnecting and
            // OtaUpdate are left to move on by themselves, and any other state is cancelled.
            when (state()) {
                "State.Disconnected" -> return@awaitUntil true
                "State.Scanning" -> host.call { stopScan(it) }
                "State.Ready" -> host.call { disconnect(it) }
                "State.PaymentProcessed" -> { BBDeviceController.removeCard(); host.call { completePayment(it) } }
                "State.AwaitCardRemoval" -> { BBDeviceController.removeCard(); host.call { awaitCardRemoved(it) } }
                "State.Connected", "State.Disconnecting", "State.OtaUpdate" -> Unit
                else -> host.call { cancel(it) }
            }
            false
        }
    }

    /** Scans until a reader of this name is found and returns its uuid. */
    private fun scanFor(name: String): String {
        // The index is taken before startScan so results from earlier scans can't match.
        val from = host.events.size
        // startScan resolves with a map whose "state" is the new state; "10" is the timeout string
        // it parses.
        assertEquals("State.Scanning", host.call { startScan("10", it) }.map()["state"].type())
        val result = host.awaitEvent("PosCardReaderManager.ScanResult", from) { payload ->
            (payload.map()["cardReaders"] as? List<*>).orEmpty().any { (it as Map<*, *>)["name"] == name }
        }
        // The uuid of the first listed reader with that name is returned.
        return (result.map()["cardReaders"] as List<*>).map { it as Map<*, *> }.first { it["name"] == name }["uuid"] as String
    }

    private fun connectTo(name: String): String {
        val uuid = scanFor(name)
        val from = host.events.size
        // connect resolves while the state is still Connecting; Ready arrives later as a
        // transition event.
        assertEquals("State.Connecting", host.call { connect(uuid, it) }.map()["state"].type())
        awaitState("State.Ready", from)
        return uuid
    }

    private fun payment(token: String) = JavaOnlyMap().apply {
        putDouble("amount", 12.5)
        putString("currency", "CAD")
        putBoolean("enableQuickChip", false)
        putString("uniqueToken", token)
    }

    private fun modes(vararg modes: String) = JavaOnlyArray().apply { modes.forEach { pushString(it) } }

    /**
     * The BBPOS reader always uses the same Bluetooth address, named through the shadow device
     * before it is brought into range.
     */
    private fun bbposReaderInRange(name: String) = BBDeviceController.bringIntoRange(
        BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55").also { shadowOf(it).setName(name) }
    )

    @Test
    fun scanRetryStopAndList() {
        // The list is thread-safe because the tree is written from whichever thread logs while
        // awaitUntil reads it.
        val logged = CopyOnWriteArrayList<String>()
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logged += message }
        }
        Timber.plant(tree)
        scanFor("WisePad 3 (0417)")
        assertEquals("State.Scanning", host.call { retryScan(it) }.map()["state"].type())
        // Clearing here means the awaited message must be logged after stopScan.
        logged.clear()
        assertEquals("State.Disconnected", host.call { stopScan(it) }.map()["state"].type())
        // The reader discovery ends with the scan.
        host.awaitUntil { "Stripe operation ended: Discovery was canceled" in logged }
        // The tree is uprooted so later tests don't keep logging into it.
        Timber.uproot(tree)
        assertTrue(host.call { getCardReaders(it) } is ReadableArray)
    }

    @Test
    fun stoppingAScanAfterADisconnectDoesNotReconnectTheKnownReader() {
        connectTo("WisePad 3 (0417)")
        host.call { disconnect(it) }
        host.awaitUntil { state() == "State.Disconnected" }
        assertEquals("State.Scanning", host.call { startScan("10", it) }.map()["state"].type())
        host.call { stopScan(it) }
        // The pause gives any reconnect to the last reader time to happen, and the state must
        // still be Disconnected afterwards.
        Thread.sleep(1_000)
        assertEquals("State.Disconnected", state())
    }

    @Test
    fun connectDisconnectAndForget() {
        val uuid = connectTo("WisePad 3 (0417)")
        assertEquals("CONNECTED", readers().first { it["uuid"] == uuid }["connectionStatus"])

        assertEquals("State.Disconnecting", host.call { disconnect(it) }.map()["state"].type())
        host.awaitUntil { state() == "State.Disconnected" }
        // forgetReader resolves true, after which getCardReaders no longer lists that uuid.
        assertEquals(true, host.call { forgetReader(uuid, it) })
        val remaining = readers().map { it["uuid"] }
        assertTrue(uuid !in remaining)
    }

    @Test
    fun paymentIsApprovedAndCompleted() {
        connectTo("WisePad 3 (0417)")
        val from = host.events.size
        assertEquals("State.AwaitCard", host.call { startPayment(payment("approved-1"), modes("tap", "chip"), it) }.map()["state"].type())
        Terminal.getInstance().presentCard("4242424242424242")
        val processed = awaitState("State.PaymentProcessed", from)
        // The processed state's status is a nested map whose type is "Approved".
        assertEquals("Approved", processed.map()["status"].type())
        assertEquals("State.Ready", host.call { completePayment(it) }.map()["state"].type())
    }

    @Test
    fun aLowBatteryShowsInTheListAndAnUnexpectedDisconnectEndsTheConnection() {
        val uuid = connectTo("WisePad 3 (0417)")
        fun listed() = readers().first { it["uuid"] == uuid }
        // A battery level of 0.08 must show as "LOW" in the reader's deviceInfo.
        Terminal.getInstance().setBatteryLevel(0.08f)
        host.awaitUntil { (listed()["deviceInfo"] as Map<*, *>)["batteryStatus"] == "LOW" }
        val from = host.events.size
        // dropReader ends the connection without any JS call, and the manager must still reach
        // Disconnected.
        Terminal.getInstance().dropReader()
        awaitState("State.Disconnected", from)
    }

    @Test
    fun cancelWhileWaitingForTheCard() {
        connectTo("WisePad 3 (0417)")
        host.call { startPayment(payment("cancelled-1"), modes("chip"), it) }
        // Cancelling while waiting for the card resolves straight to PaymentProcessed with a
        // merchant cancellation; completePayment then closes the payment.
        val cancelled = host.call { cancel(it) }.map()["state"].map()
        assertEquals("State.PaymentProcessed", cancelled["type"])
        assertEquals(mapOf("type" to "Canceled", "reason" to "CANCELLED_BY_MERCHANT"), cancelled["status"])
        host.call { completePayment(it) }
    }

    @Test
    fun awaitCardRemovedAfterAChipWithoutApplications() {
        bbposReaderInRange("SHOPIFY 0001")
        connectTo("SHOPIFY 0001")
        host.call { startPayment(payment("no-apps-1"), modes("chip"), it) }
        // A chip with no application names sends the payment to AwaitCardRemoval. Once the card is
        // out, awaitCardRemoved resolves "Success" and the payment returns to AwaitCard.
        BBDeviceController.insertCard(SimulatedCard("4761739001010010", "2812"))
        host.awaitUntil { state() == "State.AwaitCardRemoval" }
        BBDeviceController.removeCard()
        assertEquals("Success", host.call { awaitCardRemoved(it) }.type())
        host.awaitUntil { state() == "State.AwaitCard" }
        host.call { cancel(it) }
        host.call { completePayment(it) }
    }

    @Test
    fun selectApplicationOnAChipWithTwo() {
        bbposReaderInRange("SHOPIFY 0001")
        connectTo("SHOPIFY 0001")
        host.call { startPayment(payment("apps-1"), modes("chip"), it) }
        // A card with two applications stops in AwaitApplicationSelection; choosing one moves it
        // to EmvAwaitAuthorization.
        BBDeviceController.insertCard(SimulatedCard("4761739001010010", "2812", "VISA CREDIT", "VISA DEBIT"))
        host.awaitUntil { state() == "State.AwaitApplicationSelection" }
        assertEquals("State.EmvAwaitAuthorization", host.call { selectApplication("VISA DEBIT", it) }.map()["state"].type())
        host.call { cancel(it) }
        // The payment is cancelled and the card removed before completePayment.
        BBDeviceController.removeCard()
        host.call { completePayment(it) }
    }

    @Test
    fun otaUpdateReportsProgressToJs() {
        bbposReaderInRange("SHOPIFY 0001")
        connectTo("SHOPIFY 0001")
        // Progress events reach JS only while analytics are subscribed.
        host.call { subscribeToAnalytics(it) }
        val from = host.events.size
        assertEquals("State.OtaUpdate", host.call { startOtaUpdates(modes("config:9.9.9"), it) }.map()["state"].type())
        host.awaitEvent("PosCardReaderManager.OtaUpdate", from) { it.type() == "Completed" }
        host.call { unsubscribeFromAnalytics(it) }
        val progress = host.events.drop(from).filter { it.first == "PosCardReaderManager.AnalyticsEventCardReaderUpdateProgress" }
        // One update yields exactly five progress events.
        assertEquals(5, progress.size)
        // The reader restarts to install the update and is connected again.
        awaitState("State.Disconnecting", from)
        awaitState("State.Ready", from)
    }

    @Test
    fun aReaderThatDoesNotComeBackInsideAnUpdateBatchAbortsItAndJsGetsTheLaterStates() {
        bbposReaderInRange("SHOPIFY 0001")
        connectTo("SHOPIFY 0001")
        host.call { subscribeToAnalytics(it) }
        // The reader's battery dies as the first update ends, before the reader restarts.
        host.onEvent = { if (it == "PosCardReaderManager.AnalyticsEventCardReaderUpdateSuccess") BBDeviceController.setBattery(5, false) }
        try {
            val from = host.events.size
            host.call { startOtaUpdates(modes("firmware:9.9.9", "config:9.9.9"), it) }
            val aborted = host.awaitEvent("PosCardReaderManager.OtaUpdate", from) { it.type() == "Aborted" }
            assertEquals("COMMUNICATION_ERROR", aborted.map()["failureType"])
            // The search starts at the Aborted event, found by identity, so only a Disconnected
            // sent after the abort counts.
            awaitState("State.Disconnected", host.events.indexOfFirst { it.second === aborted })
        } finally {
            // The hook, subscription and battery are restored even on failure, since the simulated
            // controller stays in place for later tests.
            host.onEvent = {}
            host.call { unsubscribeFromAnalytics(it) }
            BBDeviceController.setBattery(80, false)
        }
    }

    @Test
    fun anUnpluggedSwiperEndsTheConnection() {
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The headset broadcast reaches the receivers of this test's application: a host and manager of its own.
        ReactNativeHost.dropShared()
        host = ReactNativeHost.shared(application)
        fun headset(plugged: Boolean) {
            SwiperController.plug(plugged)
            @Suppress("DEPRECATION")
            application.sendStickyBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", if (plugged) 1 else 0))
        }
        headset(true)
        fun swiper() = readers().firstOrNull { it["name"] == "Swipe Reader" }
        host.awaitUntil { swiper() != null }
        // The manager may already connect to the swiper on its own, so connect is called only if
        // it is still Disconnected.
        if (state() == "State.Disconnected") host.call { connect(swiper()!!["uuid"] as String, it) }
        host.awaitUntil { state() == "State.Ready" && swiper()!!["connectionStatus"] == "CONNECTED" }
        val from = host.events.size
        headset(false)
        awaitState("State.Disconnected", from)
    }

    @Test
    fun analyticsReachJsOnlyWhileSubscribed() {
        assertEquals(true, host.call { subscribeToAnalytics(it) })
        val from = host.events.size
        connectTo("WisePad 3 (0417)")
        host.awaitEvent("PosCardReaderManager.AnalyticsEventCardReaderConnected", from)

        assertEquals(true, host.call { unsubscribeFromAnalytics(it) })
        val afterUnsubscribe = host.events.size
        host.call { disconnect(it) }
        host.awaitUntil { state() == "State.Disconnected" }
        // After unsubscribing, the disconnect sends no analytics event to JS.
        assertTrue(host.events.drop(afterUnsubscribe).none { it.first.startsWith("PosCardReaderManager.AnalyticsEvent") })
    }

    @Test
    fun afterAJsReloadAnalyticsReachTheNewModule() {
        val application = RuntimeEnvironment.getApplication()
        // A reload destroys the module and builds a new one, while the shared manager lives on.
        ReactNativeHost.dropShared()
        // A non-shared host plays the new module built by the reload; the manager it reaches is
        // the one that lives on.
        host = ReactNativeHost(application)
        assertEquals(true, host.call { subscribeToAnalytics(it) })
        connectTo("WisePad 3 (0417)")
        host.awaitEvent("PosCardReaderManager.AnalyticsEventCardReaderConnected")
        host.call { disconnect(it) }
        host.awaitUntil { state() == "State.Disconnected" }
        // The old module is destroyed, and the shared host is restored for teardown and later
        // tests.
        host.module.onCatalystInstanceDestroy()
        host = ReactNativeHost.shared(application)
    }

    @Test
    fun refusedTransitionsResolveWithAnErrorAndLeaveTheState() {
        // A refused transition resolves with an Error map naming the transition, rather than
        // rejecting.
        val refused = host.call { stopScan(it) }.map()
        assertEquals("Error", refused["type"])
        assertEquals(
            "java.lang.IllegalStateException: Failed to perform transition from: `DisconnectedStateImpl` --> `Disconnected`",
            refused["cause"],
        )
        // completePayment is refused in Disconnected as well, and the state is unchanged.
        assertEquals("Error", host.call { completePayment(it) }.type())
        assertEquals("State.Disconnected", state())
        // An empty timeout is no number of seconds: the parse throws, so the promise rejects.
        assertTrue(runCatching { host.call { startScan("", it) } }.exceptionOrNull() is ReactNativeHost.Rejected)
    }

    @Test
    fun entryModesMustSuitTheReader() {
        connectTo("WisePad 3 (0417)")
        // The WisePad 3 takes tap and chip only.
        assertEquals("Error", host.call { startPayment(payment("swipe-1"), modes("swipe"), it) }.type())
        assertTrue(runCatching { host.call { startPayment(payment("bad-1"), modes("wave"), it) } }.isFailure)
        assertTrue(runCatching { host.call { startPayment(payment("none-1"), modes(), it) } }.isFailure)
        assertEquals("State.Ready", state())
    }

    @Test
    fun aDeclinedCardEndsThePaymentDeclined() {
        connectTo("WisePad 3 (0417)")
        val from = host.events.size
        host.call { startPayment(payment("declined-1"), modes("tap"), it) }
        // The simulated terminal declines this card number, so the payment ends with status
        // "Declined".
        Terminal.getInstance().presentCard("4000000000000002")
        assertEquals("Declined", awaitState("State.PaymentProcessed", from).map()["status"].type())
    }

    @Test
    fun aWrongPinAsksAgainAndAnEarlyRemovalCancelsForTheCustomer() {
        bbposReaderInRange("SHOPIFY 0001")
        connectTo("SHOPIFY 0001")
        val from = host.events.size
        host.call { startPayment(payment("pin-1"), modes("chip"), it) }
        BBDeviceController.insertCard(SimulatedCard("4761739001010010", "2812", "VISA CREDIT").withPin("1234"))
        awaitState("State.AwaitPin", from)
        // The index is taken before the wrong PIN, so the second AwaitPin must be a new
        // transition; removing the card then cancels for the customer.
        val retry = host.events.size
        BBDeviceController.enterPin("0000")
        awaitState("State.AwaitPin", retry)
        BBDeviceController.removeCard()
        val cancelled = awaitState("State.PaymentProcessed", retry).map()["status"]
        assertEquals(mapOf("type" to "Canceled", "reason" to "CANCELLED_BY_CUSTOMER"), cancelled)
    }
}
