package com.shopify.cardreader

import android.Manifest
import android.bluetooth.BluetoothAdapter
import com.bbpos.bbdevice.SimulatedCard
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.bbpos.bbdevice.BBDeviceController as Reader

/**
 * The README's BBPOS example: plays the React Native host of the card reader module with the
 * simulated BBPOS reader. It scans, connects to the "SHOPIFY" reader in range, updates its firmware
 * with progress, takes a chip payment that asks for an application, cancels it at authorisation,
 * removes the card, completes and disconnects, printing each method's result and every event sent to JS.
 * Run: mvn -B -o test -Dtest=BbposReaderExample
 */
@RunWith(RobolectricTestRunner::class)
class BbposReaderExample {

    @Test
    fun scanConnectUpdateAndPay() {
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH)
        // The reader the run presents: a chip-and-swipe BBPOS reader within Bluetooth range.
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        shadowOf(device).setName("SHOPIFY-0042")
        Reader.bringIntoRange(device)

        val host = ReactNativeHost(application)
        var printed = 0
        fun js(method: String, result: Any?) {
            host.events.drop(printed).forEach { (name, payload) -> println("  event  $name $payload") }
            printed = host.events.size
            println("JS $method -> $result")
        }
        fun stateIs(type: String) = { payload: Any? -> (payload as ReadableMap).toHashMap()["type"].toString().endsWith(type) }
        var mark = 0
        fun awaitState(type: String) {
            val isState = { event: Pair<String, Any?> -> event.first == "PosCardReaderManager.StateTransition" && stateIs(type)(event.second) }
            host.awaitUntil { host.events.drop(mark).any(isState) }
            mark += host.events.drop(mark).indexOfFirst(isState) + 1
        }

        js("startScan(\"10\")", host.call { startScan("10", it) })
        val scan = host.awaitEvent("PosCardReaderManager.ScanResult") { result ->
            ((result as ReadableMap).toHashMap()["cardReaders"] as? List<*>).orEmpty().any { (it as Map<*, *>)["name"] == "SHOPIFY-0042" }
        }
        val reader = ((scan as ReadableMap).toHashMap()["cardReaders"] as List<*>).map { it as Map<*, *> }.first { it["name"] == "SHOPIFY-0042" }
        js("connect(\"${reader["uuid"]}\")", host.call { connect(reader["uuid"] as String, it) })
        awaitState("State.Ready")

        mark = host.events.size
        js("startOtaUpdates([\"firmware:2.0.0\"])", host.call { startOtaUpdates(JavaOnlyArray().apply { pushString("firmware:2.0.0") }, it) })
        awaitState("State.OtaUpdate")
        awaitState("State.Ready")

        val payment = JavaOnlyMap().apply {
            putString("amount", "12.50")
            putString("currency", "USD")
            putBoolean("enableQuickChip", false)
            putString("uniqueToken", "bbpos-example-1")
        }
        val entryModes = JavaOnlyArray().apply { pushString("chip"); pushString("swipe") }
        mark = host.events.size
        js("startPayment($payment, $entryModes)", host.call { startPayment(payment, entryModes, it) })
        Reader.insertCard(SimulatedCard("4761739001010119", "2812", "VISA CREDIT", "VISA DEBIT"))
        awaitState("AwaitApplicationSelection")
        mark = host.events.size
        js("selectApplication(\"VISA DEBIT\")", host.call { selectApplication("VISA DEBIT", it) })
        awaitState("EmvAwaitAuthorization")
        mark = host.events.size
        js("cancel()", host.call { cancel(it) })
        awaitState("State.PaymentProcessed")
        Reader.removeCard()
        js("completePayment()", host.call { completePayment(it) })
        mark = host.events.size
        js("disconnect()", host.call { disconnect(it) })
        awaitState("State.Disconnected")
        js("currentState()", host.call { currentState(it) })
    }
}
