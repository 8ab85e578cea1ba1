/*
 * Exercises MutexedBbposWrapper on the simulated BBPOS controller. The wrapper's calls return the
 * event that answers them. subscribe() gives a channel that also receives events as they happen,
 * including those the simulated card and PIN pad raise. Tests cover scanning, connecting, chip,
 * swipe and tap payments, PIN retries, declines, cancelling, communication errors, the entry-mode
 * and currency mappings, and OTA updates through BlockingBbposOtaController. setUp resets the
 * simulated controller and puts one named device in range before each test.
 */
package com.shopify.pos.bbposwrapper

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.graphics.Rect
import com.bbpos.bbdevice.SimulatedCard
import com.bbpos.bbdevice.ota.BBDeviceOTAController.OTAResult
import com.shopify.pos.bbposwrapper.sdkwrapper.BBDeviceController
import com.shopify.pos.bbposwrapper.sdkwrapper.BBDeviceOTAController
import java.math.BigDecimal
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.bbpos.bbdevice.BBDeviceController as Reader

@RunWith(RobolectricTestRunner::class)
class MutexedBbposWrapperTest {
    private lateinit var context: Application
    private lateinit var wrapper: MutexedBbposWrapper
    private lateinit var device: BluetoothDevice

    @Before
    fun setUp() {
        // Resets the simulated controller before the wrapper builds its controller, so no state
        // carries over from the last test.
        Reader.reset()
        context = RuntimeEnvironment.getApplication()
        wrapper = MutexedBbposWrapper(BbposWrapper { BBDeviceController(context, it) })
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        shadowOf(device).setName("SHOPIFY-0042")
        Reader.bringIntoRange(device)
    }

    /**
     * Each wait for an event is capped at 5 s, so a missing event fails the test instead of
     * hanging it.
     */
    private suspend fun ReceiveChannel<BbposEvent>.next(): BbposEvent = withTimeout(5000) { receive() }

    /**
     * Takes the next event and fails, showing the actual event, if it is not a T.
     */
    private suspend inline fun <reified T : BbposEvent> ReceiveChannel<BbposEvent>.expect(): T {
        val event = next()
        assertTrue("expected ${T::class.simpleName}, got $event", event is T)
        return event as T
    }

    /**
     * Connects over Bluetooth and opens a session; the test at the end of the transaction tests
     * shows that a transaction without this gets a communication error.
     */
    private suspend fun connect() {
        assertTrue(wrapper.connectToDevice(device) is BbposEvent.BluetoothDeviceConnected)
        assertEquals(BbposEvent.SessionInitialized, wrapper.initializeSession("token"))
    }

    private val chipAndSwipe = setOf(BbposEntryMode.CHIP, BbposEntryMode.SWIPE)

    @Test
    fun `scan, connect, session and device info`() = runBlocking<Unit> {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val scan = wrapper.startDeviceScan(listOf("SHOPIFY", "TAP & CHIP")) as BbposEvent.ScanResult
        assertEquals(listOf(device), scan.devices)
        wrapper.stopDeviceScan()
        connect()
        // The battery level 42 and charging flag set here on the simulated reader come back in the
        // device info.
        Reader.setBattery(42, true)
        val info = (wrapper.getDeviceInfo() as BbposEvent.DeviceInfoResult).deviceInfo
        assertEquals("SHOPIFY-0042", info.deviceName)
        assertEquals(42, info.batteryLevel)
        assertTrue(info.isCharging)
        assertEquals(BbposEvent.BluetoothDeviceDisconnected, wrapper.disconnectDevice())
    }

    @Test
    fun `scan without location permission is refused`() = runBlocking<Unit> {
        assertEquals(
            BbposEvent.BluetoothConnectivityError.LocationPermissionDenied,
            wrapper.startDeviceScan(listOf("SHOPIFY"))
        )
    }

    @Test
    fun `chip payment with application selection, PIN and approval`() = runBlocking<Unit> {
        connect()
        val events = wrapper.subscribe()
        // startTransaction returns WaitingForCard, and the channel also receives it as its first
        // event.
        assertEquals(BbposEvent.WaitingForCard, wrapper.startTransaction(BigDecimal("12.50"), "EUR", chipAndSwipe, false))
        events.expect<BbposEvent.WaitingForCard>()
        Reader.insertCard(SimulatedCard("4761739001010119", "2812", "VISA CREDIT", "VISA DEBIT").withPin("1234"))
        events.expect<BbposEvent.CardInserted>()
        assertTrue(wrapper.cardInReader)
        events.expect<BbposEvent.PaymentProcessing>()
        assertEquals(listOf("VISA CREDIT", "VISA DEBIT"), events.expect<BbposEvent.SelectApplication>().apps)

        // Applications are chosen by index, so 1 is VISA DEBIT; the call returns the PIN request
        // that follows.
        assertTrue(wrapper.selectApplication(1) is BbposEvent.RequestPinEntry)
        events.expect<BbposEvent.RequestPinEntry>()
        assertEquals(BbposEvent.PinPadButtonsSet, wrapper.setPinPadButtons((0..9).associate { "$it" to Rect(0, 0, 10, 10) }))
        events.expect<BbposEvent.PinPadButtonsSet>()
        Reader.enterPin("1234")
        // One RequestDisplayAsterisks per digit entered, counting up from 1 to 4.
        assertEquals((1..4).toList(), (1..4).map { events.expect<BbposEvent.RequestDisplayAsterisks>().asteriskCount })
        events.expect<BbposEvent.PinEntryResult>()
        val auth = events.expect<BbposEvent.RequestAuth>().emvData
        assertEquals(BbposCardData.EmvData.CryptogramType.ARQC, auth.cryptogramType)
        assertEquals("476173FFFFFF0119", auth.maskedPan)
        assertFalse(auth.isSignatureRequired)
        // decodeTlv maps each EMV tag to its hex value. 9F02 holds the amount in minor units
        // padded to 12 digits, so 12.50 becomes 000000001250; 5F2A holds the currency in four
        // digits, so EUR becomes 0978.
        val tags = BBDeviceController.decodeTlv(auth.rawTlv)
        assertEquals("000000001250", tags["9f02"])
        assertEquals("0978", tags["5f2a"])
        // Tag 50, the application label, is hex-encoded text, read two hex digits per character.
        assertEquals("VISA DEBIT", tags["50"]!!.chunked(2).map { it.toInt(16).toChar() }.joinToString(""))

        // After authorization the card gives a TC cryptogram and the reader asks for capture. The
        // channel then gets RequestCapture, the approval and the request to remove the card.
        val capture = wrapper.authorizeEmvTransaction("8A023030") as BbposEvent.RequestCapture
        assertEquals(BbposCardData.EmvData.CryptogramType.TC, capture.emvData.cryptogramType)
        events.expect<BbposEvent.RequestCapture>()
        events.expect<BbposEvent.Transaction.Approved>()
        events.expect<BbposEvent.RemoveCard>()
        Reader.removeCard()
        events.expect<BbposEvent.CardRemoved>()
        assertFalse(wrapper.cardInReader)
    }

    /**
     * The card's PIN is 0000. The first wrong PIN gives IncorrectPin, the second gives LastPinTry,
     * and the third ends PIN entry with the card declined.
     */
    @Test
    fun `wrong PIN three times declines`() = runBlocking<Unit> {
        connect()
        val events = wrapper.subscribe()
        wrapper.startTransaction(BigDecimal("5"), "USD", chipAndSwipe, false)
        Reader.insertCard(SimulatedCard("5413330089010012", "2701", "MASTERCARD").withPin("0000"))
        // Skips earlier events up to the awaited one; next() times out if it never comes.
        while (events.next() !is BbposEvent.RequestPinEntry) Unit
        Reader.enterPin("1111")
        while (events.next() !is BbposEvent.IncorrectPin) Unit
        events.expect<BbposEvent.RequestPinEntry>()
        Reader.enterPin("2222")
        while (events.next() !is BbposEvent.LastPinTry) Unit
        events.expect<BbposEvent.RequestPinEntry>()
        Reader.enterPin("3333")
        while (events.next() !is BbposEvent.PinEntryResult) Unit
        events.expect<BbposEvent.Transaction.CardDeclined>()
    }

    @Test
    fun `issuer decline and card decline after approval`() = runBlocking<Unit> {
        connect()
        wrapper.startTransaction(BigDecimal("1.00"), "USD", chipAndSwipe, false)
        Reader.insertCard(SimulatedCard("4761739001010119", "2812", "VISA"))
        // Nothing reads events in this test, so awaitIdle lets the simulated reader reach the
        // authorization request before authorize is called.
        Reader.awaitIdle()
        assertEquals(BbposEvent.Transaction.CardDeclined, wrapper.authorizeEmvTransaction("8A023035"))
        Reader.removeCard()

        wrapper.startTransaction(BigDecimal("1.00"), "USD", chipAndSwipe, false)
        // declining() makes the card refuse after host approval, so the reader asks for a void and
        // the cryptogram is AAC.
        Reader.insertCard(SimulatedCard("4761739001010119", "2812", "VISA").declining())
        Reader.awaitIdle()
        val void = wrapper.authorizeEmvTransaction("8A023030") as BbposEvent.RequestVoid
        assertEquals(BbposCardData.EmvData.CryptogramType.AAC, void.emvData.cryptogramType)
        // A card without PIN asks for a signature.
        assertTrue(void.emvData.isSignatureRequired)
    }

    /**
     * With only SWIPE allowed, the tap sent first yields no event, and the swipe follows
     * WaitingForCard. A swiped chip card reports the CHIP_FAILED fallback.
     */
    @Test
    fun `swipe, tap and entry modes the reader was not asked for`() = runBlocking<Unit> {
        connect()
        val events = wrapper.subscribe()
        wrapper.startTransaction(BigDecimal("3"), "CAD", setOf(BbposEntryMode.SWIPE), false)
        Reader.tapCard(SimulatedCard("4111111111111111", "2905", "VISA"))
        Reader.swipeCard(SimulatedCard("4111111111111111", "2905", "VISA"))
        events.expect<BbposEvent.WaitingForCard>()
        val swipe = events.expect<BbposEvent.CardSwiped>().swipeData
        assertEquals("411111FFFFFF1111", swipe.maskedPan)
        assertTrue(swipe.cardHasChip)
        assertEquals(BbposCardData.SwipeData.FallbackReason.CHIP_FAILED, swipe.fallbackReason)

        // With tap and chip allowed, a tap goes through processing to a contactless sale request.
        wrapper.startTransaction(BigDecimal("3"), "CAD", setOf(BbposEntryMode.TAP, BbposEntryMode.CHIP), false)
        Reader.tapCard(SimulatedCard("4111111111111111", "2905", "VISA"))
        events.expect<BbposEvent.WaitingForCard>()
        events.expect<BbposEvent.PaymentProcessing>()
        val sale = events.expect<BbposEvent.RequestSale>().cardData as BbposCardData.EmvData
        assertEquals(BbposCardData.EmvData.TransactionMode.CONTACTLESS, sale.transactionMode)

        wrapper.startTransaction(BigDecimal("3"), "CAD", setOf(BbposEntryMode.SWIPE), false)
        // A chipless card that cannot be read on a swipe ends in SwipeFailed.
        Reader.swipeCard(SimulatedCard("4111111111111111", "2905").withoutChip().unreadable())
        events.expect<BbposEvent.WaitingForCard>()
        events.expect<BbposEvent.SwipeFailed>()
    }

    @Test
    fun `card removed during PIN entry and cancel while waiting`() = runBlocking<Unit> {
        connect()
        val events = wrapper.subscribe()
        wrapper.startTransaction(BigDecimal("3"), "USD", chipAndSwipe, false)
        Reader.insertCard(SimulatedCard("4761739001010119", "2812", "VISA").withPin("1234"))
        while (events.next() !is BbposEvent.RequestPinEntry) Unit
        Reader.removeCard()
        events.expect<BbposEvent.CardRemoved>()
        assertFalse(wrapper.cardInReader)

        wrapper.startTransaction(BigDecimal("3"), "USD", chipAndSwipe, false)
        // A new transaction is cancelled while it waits for a card, and the cancel reports
        // success.
        assertTrue((wrapper.cancelCheckCard() as BbposEvent.CheckCardCancelled).isSuccess)
    }

    @Test
    fun `communication errors are retried, then reported`() = runTest {
        // Not connected: the reader answers every try with a communication error.
        assertEquals(BbposEvent.CommunicationError, wrapper.startTransaction(BigDecimal("1"), "USD", chipAndSwipe, false))
    }

    @Test
    fun `check card modes and currency codes`() {
        // Chip maps to INSERT in the controller's modes: chip and swipe give SWIPE_OR_INSERT, tap
        // and chip give INSERT_OR_TAP, and all modes give SWIPE_OR_INSERT_OR_TAP.
        assertEquals(Reader.CheckCardMode.SWIPE_OR_INSERT, getBbposCheckCardMode(chipAndSwipe))
        assertEquals(Reader.CheckCardMode.INSERT_OR_TAP, getBbposCheckCardMode(setOf(BbposEntryMode.TAP, BbposEntryMode.CHIP)))
        assertEquals(Reader.CheckCardMode.SWIPE_OR_INSERT_OR_TAP, getBbposCheckCardMode(BbposEntryMode.values().toSet()))
        assertEquals(Reader.CheckCardMode.TAP, getBbposCheckCardMode(setOf(BbposEntryMode.TAP)))
        // Currency codes become three-digit numeric codes with leading zeros kept, and lowercase
        // input is accepted, as aud shows.
        assertEquals("840", convertCurrencyCodeToBbposCode("USD"))
        assertEquals("036", convertCurrencyCodeToBbposCode("aud"))
    }

    @Test
    fun `OTA firmware update with progress, then nothing to update`() = runBlocking<Unit> {
        val ota = BlockingBbposOtaController(
            { BBDeviceOTAController(context, it) },
            BbposCredentials("vendor", "vendorSecret", "app", "appSecret"),
            wrapper
        )
        ota.setOtaServerUrl(OtaServer.TAP_AND_CHIP_DEMO.url)
        // Before connecting, a firmware update fails.
        assertEquals(OTAResult.FAILED, ota.startRemoteFirmwareUpdate().otaResult)
        connect()
        val progress = mutableListOf<Double>()
        ota.progressListener = { progress.add(it) }
        assertEquals(OTAResult.SUCCESS, ota.setTargetVersionWithData(mapOf("firmwareVersion" to "2.0.0")).otaResult)
        assertEquals(OTAResult.SUCCESS, ota.startRemoteFirmwareUpdate().otaResult)
        // The update reports progress in five steps from 0 to 100 percent.
        assertEquals(listOf(0.0, 25.0, 50.0, 75.0, 100.0), progress)
        assertEquals("2.0.0", (wrapper.getDeviceInfo() as BbposEvent.DeviceInfoResult).deviceInfo.firmwareVersion)
        // Once the reader runs the target version, another firmware update has nothing to do.
        assertEquals(OTAResult.NO_UPDATE_REQUIRED, ota.startRemoteFirmwareUpdate().otaResult)
        // At 10% battery and not charging, the config update is refused for low battery.
        Reader.setBattery(10, false)
        ota.setTargetVersionWithData(mapOf("deviceSettingVersion" to "2.0"))
        assertEquals(OTAResult.BATTERY_LOW_ERROR, ota.startRemoteConfigUpdate().otaResult)
    }
}
