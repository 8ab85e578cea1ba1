/*
 * Drives CardReaderManager end to end with the simulated BBPOS controller, imported as Reader.
 * Each test acts on Reader, for example bringing a device into range or inserting a card, then
 * waits on the manager's state stream for the state it expects and calls that state's transition.
 * setUp resets the test environment and re-inits the manager before every test. leaveDisconnected
 * walks the manager back to disconnected afterwards, because one simulated reader serves every
 * test. Helpers build in-range devices, scan and connect, start a payment, and wait with a timeout
 * for a state of a given type.
 */
package com.shopify.cardreader.internal.bbpos

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Looper
import com.bbpos.bbdevice.SimulatedCard
import com.shopify.cardreader.CardReader
import com.shopify.cardreader.CardReaderManager
import com.shopify.cardreader.CardReaderTestEnvironment
import com.shopify.cardreader.ConnectionInterface
import com.shopify.cardreader.ConnectionStatus
import com.shopify.cardreader.DeviceInfo
import com.shopify.cardreader.EntryMode
import com.shopify.cardreader.Payment
import com.shopify.cardreader.PaymentCancellationReason
import com.shopify.cardreader.PinPadLayout
import com.shopify.cardreader.State
import com.shopify.cardreader.StateTransitionResult
import com.shopify.cardreader.internal.CardData
import java.math.BigDecimal
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBuild
import org.robolectric.util.ReflectionHelpers
import com.bbpos.bbdevice.BBDeviceController as Reader

/**
 * Each BBPOS job through CardReaderManager's state machine, on the simulated reader.
 */
@RunWith(RobolectricTestRunner::class)
class BbposCardReaderTest {
    /**
     * Counts connect calls over the whole process, so each test gets Bluetooth addresses that no
     * earlier test used.
     */
    companion object {
        private var run = 0
    }

    /**
     * A chip card with two applications and PIN 1234, so a payment with it goes through
     * application selection and PIN entry.
     */
    private val chipCard = SimulatedCard("4761739001010119", "2812", "VISA CREDIT", "VISA DEBIT").withPin("1234")

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH)
        // A fresh manager on a fresh reader for each test (init runs once per process otherwise).
        CardReaderTestEnvironment.reset()
        CardReaderManager.init(context)
    }

    /**
     * Every manager of this class talks to the one simulated reader, whose answers go to the newest
     * manager: this test's manager ends disconnected, so it stops polling and reconnecting.
     */
    @After
    fun leaveDisconnected() = runBlocking {
        // stepTowardsDisconnected is called again every 50 ms until it returns true; if 20 s pass
        // without that, teardown fails with a timeout.
        withTimeout(20_000) {
            while (!CardReaderTestEnvironment.stepTowardsDisconnected()) delay(50)
        }
        // Its last commands are answered before the next manager takes the reader's answers.
        Reader.awaitIdle()
    }

    /**
     * Creates the Bluetooth device at this address, names it, and puts it in range of the
     * simulated reader so a scan can find it.
     */
    private fun device(address: String, name: String): BluetoothDevice =
        BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).also {
            shadowOf(it).setName(name)
            Reader.bringIntoRange(it)
        }

    /**
     * Waits up to 10 s for the first state of type S on the manager's subscription and returns it
     * cast; because S is reified, callers just write awaitState<State.Ready>().
     */
    private suspend inline fun <reified S : State> awaitState(): S =
        withTimeout(10_000) { CardReaderManager.subscribe().first { it is S } as S }

    private suspend fun connect(name: String = "SHOPIFY-0042"): State.Ready {
        // New addresses for each test, so no reader of an earlier test reconnects.
        device("00:11:22:33:%02X:55".format(++run), "SHOPIFY-0042")
        device("00:11:22:33:%02X:66".format(run), "TAP & CHIP 7")
        awaitState<State.Disconnected>().startScan(0, TimeUnit.SECONDS)
        // Scan results may come before the named reader is listed, so results are skipped until
        // one lists it; the outer timeout bounds the whole wait.
        val found = withTimeout(10_000) {
            awaitState<State.Scanning>().subscribe()
                .filterIsInstance<State.Scanning.ScanResult.CardReadersFound>()
                .first { result -> result.cardReaders.any { it.name == name } }
        }
        // Connects through the current Scanning state, then waits for Ready, whose type is
        // inferred from the return type.
        awaitState<State.Scanning>().connect(found.cardReaders.first { it.name == name })
        return awaitState()
    }

    /**
     * Starts a 12.50 USD payment that allows only the given entry modes.
     */
    private suspend fun pay(ready: State.Ready, vararg modes: EntryMode): State.AwaitCard {
        ready.startPayment(Payment(BigDecimal("12.50"), "USD", false, "token-1"), modes.toSet())
        return awaitState()
    }

    /**
     * Reads a transition result the test expects to be a success into PaymentProcessed; any other
     * result fails the test with a ClassCastException.
     */
    private val StateTransitionResult<*>.processed: State.PaymentProcessed
        get() = (this as StateTransitionResult.Success).state as State.PaymentProcessed

    /**
     * Device info is filtered for a BBPOS info that has a battery level, since earlier values may
     * not. After Disconnected the status is checked again on the same CardReader object.
     */
    @Test
    fun `connect a scanned reader, read its device info, disconnect`() = runBlocking<Unit> {
        val reader: CardReader = connect().cardReader
        assertEquals(ConnectionStatus.CONNECTED, reader.currentConnectionStatus)
        val info = withTimeout(10_000) {
            reader.deviceInfo.filterIsInstance<DeviceInfo.BbposDeviceInfo>().first { it.batteryLevel != null }
        }
        assertEquals(80, info.batteryLevel)
        assertEquals("SIM0000001", info.serialNumber)
        awaitState<State.Ready>().disconnect()
        awaitState<State.Disconnected>()
        assertEquals(ConnectionStatus.DISCONNECTED, reader.currentConnectionStatus)
    }

    /**
     * Walks an approved chip sale: the card offers two applications, VISA DEBIT is chosen, PIN
     * 1234 is typed on the laid-out pad, the ARQC is authorized and the capture approved.
     */
    @Test
    fun `chip payment with application selection and PIN, approved`() = runBlocking<Unit> {
        pay(connect(), EntryMode.CHIP, EntryMode.SWIPE)
        Reader.insertCard(chipCard)
        val selection = awaitState<State.AwaitApplicationSelection>()
        assertEquals(listOf("VISA CREDIT", "VISA DEBIT"), selection.apps)
        selection.selectApplication("VISA DEBIT")
        val pinPad = Rect(0, 0, 10, 10)
        // providePinPadLayout takes the pad's rectangles and the mask character, and returns a
        // channel of mask strings.
        val masks = awaitState<State.AwaitPin>()
            .providePinPadLayout(PinPadLayout(pinPad, pinPad, pinPad, pinPad, pinPad, pinPad, pinPad, pinPad, pinPad, pinPad, pinPad, pinPad, pinPad, "#"))
        Reader.enterPin("1234")
        // The mask channel closes when PIN entry ends, so toList completes with one growing mask
        // per digit: four for a four-digit PIN.
        assertEquals(listOf("#", "##", "###", "####"), withTimeout(10_000) { masks.consumeAsFlow().toList() })
        val authorization = awaitState<State.EmvAwaitAuthorization>()
        assertEquals(CardData.EmvData.CryptogramType.ARQC, authorization.emvData.cryptogramType)
        authorization.authorize("8A023030")
        val processed = awaitState<State.EmvCapture>().approve().processed
        assertEquals(State.PaymentProcessed.Status.Approved, processed.status)
        // The card comes out before complete, after which the manager is back in Ready.
        Reader.removeCard()
        processed.complete()
        awaitState<State.Ready>()
    }

    /**
     * The card's PIN is 0000. The wrong 1111 brings AwaitPin back with a rejection that is not the
     * last attempt; the right PIN then reaches authorization, which the test declines.
     */
    @Test
    fun `wrong PIN asks again, then the last try`() = runBlocking<Unit> {
        pay(connect(), EntryMode.CHIP)
        Reader.insertCard(SimulatedCard("5413330089010012", "2701", "MASTERCARD").withPin("0000"))
        awaitState<State.AwaitPin>()
        Reader.enterPin("1111")
        // Only an AwaitPin that carries previousPinRejection counts, since the payment's first
        // AwaitPin has none.
        assertEquals(false, withTimeout(10_000) {
            CardReaderManager.subscribe().filterIsInstance<State.AwaitPin>().first { it.previousPinRejection != null }
        }.previousPinRejection!!.isLastAttempt)
        Reader.enterPin("0000")
        awaitState<State.EmvAwaitAuthorization>().decline()
    }

    /**
     * A chipless swiped card leads straight to Sale with swipe data. The masked PAN keeps the
     * first six and last four digits of 4111111111111111 and fills the middle with F.
     */
    @Test
    fun `swipe sale`() = runBlocking<Unit> {
        pay(connect(), EntryMode.CHIP, EntryMode.SWIPE)
        Reader.swipeCard(SimulatedCard("4111111111111111", "2905").withoutChip())
        val sale = awaitState<State.Sale>()
        val swipe = sale.cardData as CardData.SwipeData
        assertEquals("411111FFFFFF1111", swipe.maskedPan)
        assertEquals(CardData.SwipeData.FallbackReason.NO_CHIP, swipe.fallbackReason)
        assertEquals(State.PaymentProcessed.Status.Approved, sale.approve().processed.status)
    }

    /**
     * Connects the reader named TAP & CHIP 7 with tap and chip allowed, and a tapped card reaches
     * Sale in contactless mode.
     */
    @Test
    fun `tap sale`() = runBlocking<Unit> {
        pay(connect("TAP & CHIP 7"), EntryMode.TAP, EntryMode.CHIP)
        Reader.tapCard(SimulatedCard("4111111111111111", "2905", "VISA"))
        val sale = awaitState<State.Sale>()
        assertEquals(CardData.EmvData.TransactionMode.CONTACTLESS, (sale.cardData as CardData.EmvData).transactionMode)
        sale.approve()
    }

    /**
     * This card has one application and no PIN, so it goes straight to authorization. The response
     * passed here differs from the one in the approved sale, and the payment ends Declined.
     */
    @Test
    fun `issuer decline`() = runBlocking<Unit> {
        pay(connect(), EntryMode.CHIP)
        Reader.insertCard(SimulatedCard("4761739001010119", "2812", "VISA"))
        awaitState<State.EmvAwaitAuthorization>().authorize("8A023035")
        val processed = awaitState<State.PaymentProcessed>()
        assertTrue(processed.status is State.PaymentProcessed.Status.Declined)
    }

    /**
     * Removing the card while a PIN is awaited ends the payment as cancelled by the customer.
     */
    @Test
    fun `card removed during PIN entry cancels`() = runBlocking<Unit> {
        pay(connect(), EntryMode.CHIP)
        Reader.insertCard(chipCard)
        awaitState<State.AwaitApplicationSelection>().selectApplication("VISA CREDIT")
        awaitState<State.AwaitPin>()
        Reader.removeCard()
        val processed = awaitState<State.PaymentProcessed>()
        assertEquals(State.PaymentProcessed.Status.Cancelled(PaymentCancellationReason.CANCELLED_BY_CUSTOMER), processed.status)
    }

    /**
     * The device's private fields are set by reflection, and it is registered with the UsbManager
     * shadow with permission granted. The simulated reader is marked attached and the attach
     * intent is broadcast. Idling the main looper delivers the broadcast before the reader list is
     * read.
     */
    @Test
    fun `an attached USB reader is listed and connected`() = runBlocking<Unit> {
        val context = RuntimeEnvironment.getApplication()
        // A BBPOS tap and chip reader by its USB vendor and product ids.
        val usbDevice = Shadow.newInstanceOf(UsbDevice::class.java).apply {
            ReflectionHelpers.setField(this, "mName", "/dev/bus/usb/001/002")
            ReflectionHelpers.setField(this, "mVendorId", 5538)
            ReflectionHelpers.setField(this, "mProductId", 257)
        }
        shadowOf(context.getSystemService(Context.USB_SERVICE) as UsbManager).addOrUpdateUsbDevice(usbDevice, true)
        Reader.setUsbAttached(true)
        context.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, usbDevice))
        shadowOf(Looper.getMainLooper()).idle()
        val reader = withTimeout(10_000) {
            // Lists without a USB reader map to null and are skipped until one has it.
            CardReaderManager.cardReaders.mapNotNull { readers -> readers.firstOrNull { it.connectionInterface == ConnectionInterface.Usb } }.first()
        }
        // The manager connects a reader as it is attached.
        assertEquals(reader, awaitState<State.Ready>().cardReader)
    }

    @Test
    fun `on a BBPOS device the serial reader is listed and connected`() = runBlocking<Unit> {
        // The manufacturer is set before reset and init so the new manager starts on a BBPOS
        // device; single() also fails if more than one reader is listed.
        ShadowBuild.setManufacturer("bbpos")
        CardReaderTestEnvironment.reset()
        Reader.setSerialAvailable(true)
        CardReaderManager.init(RuntimeEnvironment.getApplication())
        val serial = withTimeout(10_000) { CardReaderManager.cardReaders.first { it.isNotEmpty() } }.single()
        assertEquals(ConnectionInterface.Serial, serial.connectionInterface)
        // Unless the manager is already connecting it on its own.
        (CardReaderManager.getCurrentState() as? State.Disconnected)?.connect(serial)
        assertEquals(serial, awaitState<State.Ready>().cardReader)
    }

    @Test
    fun `connection drop disconnects the reader`() = runBlocking<Unit> {
        val reader = connect().cardReader
        // Watched as it changes: the manager may reconnect the reader before a later look.
        val statuses = CopyOnWriteArrayList<ConnectionStatus>()
        // Unconfined starts collecting at once on this thread, so statuses emitted after
        // dropConnection are recorded.
        val watching = launch(Dispatchers.Unconfined) { reader.connectionStatus.collect { statuses += it } }
        Reader.dropConnection()
        // Checks every 20 ms until DISCONNECTED is among the recorded statuses, whatever came
        // after it.
        withTimeout(10_000) { while (ConnectionStatus.DISCONNECTED !in statuses) delay(20) }
        // The collector never ends on its own, and runBlocking waits for its children, so it must
        // be cancelled.
        watching.cancel()
    }

    @Test
    fun `firmware update installs the version, then the reader reconnects`() = runBlocking<Unit> {
        val ready = connect()
        // The simulated update may be over before a later subscription starts, so the transition's
        // own result is checked.
        val started = ready.startOtaUpdates(arrayOf("firmware:2.0.0"))
        assertTrue((started as StateTransitionResult.Success).state is State.OtaUpdate)
        withTimeout(10_000) {
            ready.cardReader.deviceInfo.first { (it as? DeviceInfo.BbposDeviceInfo)?.firmwareVersion == "2.0.0" }
        }
        // After the update the manager is back in Ready.
        awaitState<State.Ready>()
    }
}
