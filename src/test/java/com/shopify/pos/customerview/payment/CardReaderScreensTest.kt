/*
 * Each test walks CardReaderManager through its states to a payment that waits for a card,
 * presents a card through the simulated reader's static calls, and then checks what the paired POS
 * received and what the app's payment fragments show. state<S>() sets the pace: every action is
 * called on the state object it belongs to, and that object is read only once the manager has
 * reached that state. Per test instance, init grants the permissions and re-initialises the
 * manager before PairedPos is created. closePos runs after each test and waits for the reader to
 * disconnect.
 */
package com.shopify.pos.customerview.payment

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bbpos.bbdevice.BBDeviceController as Reader
import com.bbpos.bbdevice.SimulatedCard
import com.shopify.cardreader.CardReaderManager
import com.shopify.cardreader.CardReaderTestEnvironment
import com.shopify.cardreader.EntryMode
import com.shopify.cardreader.Payment
import com.shopify.cardreader.State
import com.shopify.pos.customerview.PairedPos
import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.common.await
import com.shopify.pos.customerview.common.common.CardErrorType
import com.shopify.pos.customerview.common.common.CryptogramType
import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.payment.appselection.AppSelectionFragment
import com.shopify.pos.customerview.payment.pinentry.PinPadFragment
import com.shopify.pos.customerview.state.StateManager.GlobalState
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's card reader jobs on the simulated BBPOS reader: the app runs with a paired POS (its
 * first activity starts the card reader adapter), a reader is connected and takes a chip card.
 */
@RunWith(RobolectricTestRunner::class)
class CardReaderScreensTest {
    companion object {
        /**
         * Shared by every test instance in the process. Each awaitCard call increments it, so each
         * reader gets its own Bluetooth address: the first call gives 00:11:22:44:01:55 and the
         * second gives 00:11:22:44:02:55.
         */
        private var run = 0
    }

    /**
     * The two application labels make an insertion ask for application selection, as the later
     * tests expect. withPin gives the card a PIN, so choosing an application leads on to
     * State.AwaitPin.
     */
    private val card = SimulatedCard("4761739001010119", "2812", "VISA CREDIT", "VISA DEBIT").withPin("1234")
    private val pos: PairedPos

    init {
        val app = RuntimeEnvironment.getApplication()
        // Without the location grant, the simulated reader answers a Bluetooth scan with a
        // location-permission error instead of results.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH)
        // The manager is one per process: the Application's start is replayed for this test's app.
        CardReaderTestEnvironment.reset()
        CardReaderManager.init(app, CardReaderConnectionAdapterLogger())
        pos = PairedPos()
    }

    /**
     * Leaves the shared simulated reader as the other tests expect it: the payment ended and the reader
     * disconnected, so this test's manager does not reconnect to readers that later tests bring into range.
     */
    @After
    fun closePos() {
        pos.close()
        await("the reader disconnected") {
            // Each call is bounded at 10 s by withTimeout. takeIf turns a false result into null,
            // so the block gives a value only once the call returns true.
            runBlocking { withTimeout(10_000) { CardReaderTestEnvironment.stepTowardsDisconnected() } }.takeIf { it }
        }
    }

    /**
     * The block reads the manager's current state and casts it to S, giving null while the state
     * is of another type. state() returns what await returns, typed as S, so callers can reach the
     * methods that only that state has. The class's simple name labels the wait.
     */
    private inline fun <reified S : State> state(): S =
        await(S::class.simpleName!!) { runBlocking { CardReaderManager.getCurrentState() } as? S }

    /** Connects a scanned reader and starts a payment that waits for a card by [modes]. */
    private fun awaitCard(vararg modes: EntryMode) = runBlocking {
        // %02X keeps the byte in uppercase hex, which getRemoteDevice needs for a valid address.
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:44:%02X:55".format(++run))
        // The scan results below are matched on this name.
        shadowOf(device).setName("SHOPIFY-0042")
        // The reader adds the device to its range and reports it to any scan already running, so
        // it may be found before or after startScan.
        Reader.bringIntoRange(device)
        state<State.Disconnected>().startScan(0, TimeUnit.SECONDS)
        // The simulated Stripe terminal is found too: connect the BBPOS reader by its name.
        val found = withTimeout(10_000) {
            // Results that do not list this reader are dropped by mapNotNull, and first() takes
            // the first one that does. The whole wait is bounded at 10 s.
            state<State.Scanning>().subscribe().filterIsInstance<State.Scanning.ScanResult.CardReadersFound>()
                .mapNotNull { result -> result.cardReaders.firstOrNull { it.name == "SHOPIFY-0042" } }.first()
        }
        state<State.Scanning>().connect(found)
        // startPayment exists only on State.Ready, so it can be called only after the connection
        // has finished. The payment is 12.50 USD, and reaching AwaitCard means the reader is
        // waiting for a card by one of the given modes.
        state<State.Ready>().startPayment(Payment(BigDecimal("12.50"), "USD", false, "token-1"), modes.toSet())
        state<State.AwaitCard>()
    }

    private fun insertChipCard() {
        awaitCard(EntryMode.CHIP)
        // The card is handed to the reader's own thread, so its effects are observed later through
        // the awaits, not on return.
        Reader.insertCard(card)
    }

    @Test
    fun aFailedSwipeReachesThePosAsASwipeError() {
        awaitCard(EntryMode.CHIP, EntryMode.SWIPE)
        // A chipless card that cannot be read makes the simulated reader report a bad swipe
        // instead of card data.
        Reader.swipeCard(SimulatedCard("4111111111111111", "2905").withoutChip().unreadable())
        val error = await("card error sent to the POS") {
            // firstOrNull gives null until a CardReaderError has reached the POS, which is what
            // the await waits on.
            pos.received.filterIsInstance<Message.Server.Checkout.CardReaderError>().firstOrNull()
        }
        assertEquals(CardErrorType.SWIPE_ERROR, error.cardError.type)
    }

    @Test
    fun theReadersDeviceInfoAndItsApplicationsReachThePosAndTheChosenOneReachesTheReader() {
        insertChipCard()
        val info = await("device info sent to the POS") {
            pos.received.filterIsInstance<Message.Server.CardReader.CardReaderDeviceInfo>().firstOrNull()
        }
        // The whole message is the failure text, so a mismatch shows every field that was
        // received.
        assertEquals("$info", "SHOPIFY-0042", info.deviceName)
        state<State.AwaitApplicationSelection>()
        // The labels must arrive in the card's own order.
        pos.awaitReceived(Message.Server.CardReader.AwaitingAppSelection(listOf("VISA CREDIT", "VISA DEBIT")))

        val list = pos.find<RecyclerView>(pos.show(AppSelectionFragment()), R.id.appSelectionRecyclerView)
        // The list's rows exist only after it has been laid out, so the loop idles before reading
        // its children.
        pos.idle()
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.optionTitle).text.toString() }
        // take(2) lets the list carry further rows after the two card applications.
        assertEquals(listOf("VISA CREDIT", "VISA DEBIT"), titles.take(2))
        // The second row is VISA DEBIT. Because the card has a PIN, the reader moves to PIN entry
        // once an application is chosen.
        list.getChildAt(1).performClick()
        state<State.AwaitPin>()
    }

    @Test
    fun thePosAuthorisationReachesTheReaderAndItsCaptureDataThePos() {
        awaitCard(EntryMode.CHIP)
        // This card has a single application and no PIN, so the reader skips selection and PIN
        // entry and asks for online authorisation straight away.
        Reader.insertCard(SimulatedCard("4761739001010119", "2812", "VISA"))
        state<State.EmvAwaitAuthorization>()
        // The first EmvCardData is the data for authorisation. The capture data arrives later as a
        // second message.
        await("the card data sent to the POS") { pos.received.filterIsInstance<Message.Server.CardReader.EmvCardData>().firstOrNull() }
        // 8A023030 is tag 8A with two bytes of value 3030, the authorisation code that the
        // simulated reader treats as issuer approval.
        pos.send(Message.Client.Checkout.Authorising("8A023030"), GlobalState.Authorising("8A023030"))
        state<State.EmvCapture>()
        val capture = await("the capture data sent to the POS") {
            // Index 1 is the second EmvCardData, sent after the reader approved.
            pos.received.filterIsInstance<Message.Server.CardReader.EmvCardData>().getOrNull(1)
        }
        // On approval the reader sends batch data with 9F27 set to 40, which EMV defines as a TC.
        assertEquals(CryptogramType.TC, capture.cryptogramType)
    }

    @Test
    fun thePinPadShowsMasksAsTheReaderReportsDigitsAndAWrongPin() {
        insertChipCard()
        // The application is chosen by its label through the state, not through the fragment.
        runBlocking { state<State.AwaitApplicationSelection>().selectApplication("VISA CREDIT") }
        state<State.AwaitPin>()
        val pad = pos.show(PinPadFragment())
        pos.idle()
        // 9999 differs from the card's PIN 1234. The reader reports one masked digit per key, four
        // in all, then shows an incorrect-PIN message with two tries left and asks for the PIN
        // again.
        Reader.enterPin("9999")
        await("masked digits") { pos.find<TextView>(pad, R.id.pin).text.toString().takeIf { it == "****" } }
        // previousPinRejection stays null until the reader has rejected a PIN and asked again.
        await("the reader asking again") { state<State.AwaitPin>().previousPinRejection }
        // A fresh pad is shown, so the rejection reason must come from the state rather than from
        // the first pad's view.
        val again = pos.show(PinPadFragment())
        await("the rejection") {
            pos.find<TextView>(again, R.id.rejectionReason).text.toString().takeIf { it.isNotEmpty() }
        }.let { assertEquals(pos.app.getString(R.string.incorrect_pin), it) }
    }
}
