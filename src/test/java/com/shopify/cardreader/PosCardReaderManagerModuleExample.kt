package com.shopify.cardreader

import android.Manifest
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import com.stripe.stripeterminal.Terminal
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's example: plays the React Native host of the card reader module. It scans, connects
 * to the simulated Stripe WisePad 3 that the scan finds, takes a payment with a presented card and
 * completes it, printing each method's result and every event sent to JS.
 * Run: mvn -B -o test -Dtest=PosCardReaderManagerModuleExample
 */
@RunWith(RobolectricTestRunner::class)
class PosCardReaderManagerModuleExample {

    @Test
    fun scanConnectAndPay() {
        val application = RuntimeEnvironment.getApplication()
        // The app holds the permissions a Bluetooth scan needs.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH)
        val host = ReactNativeHost(application)
        var printed = 0
        fun js(method: String, result: Any?) {
            host.events.drop(printed).forEach { (name, payload) -> println("  event  $name $payload") }
            printed = host.events.size
            println("JS $method -> $result")
        }
        fun stateIs(type: String) = { payload: Any? -> (payload as ReadableMap).toHashMap()["type"] == type }

        js("currentState()", host.call { currentState(it) })
        js("startScan(\"10\")", host.call { startScan("10", it) })
        val scan = host.awaitEvent("PosCardReaderManager.ScanResult") { ((it as ReadableMap).toHashMap()["cardReaders"] as? List<*>).orEmpty().isNotEmpty() }
        val reader = ((scan as ReadableMap).toHashMap()["cardReaders"] as List<*>).first() as Map<*, *>
        js("connect(\"${reader["uuid"]}\")", host.call { connect(reader["uuid"] as String, it) })
        host.awaitEvent("PosCardReaderManager.StateTransition", test = stateIs("State.Ready"))
        js("getCardReaders()", host.call { getCardReaders(it) })

        val payment = JavaOnlyMap().apply {
            putString("amount", "12.50")
            putString("currency", "CAD")
            putBoolean("enableQuickChip", false)
            putString("uniqueToken", "example-payment-1")
        }
        val entryModes = JavaOnlyArray().apply { pushString("tap"); pushString("chip") }
        js("startPayment($payment, $entryModes)", host.call { startPayment(payment, entryModes, it) })
        Terminal.getInstance().presentCard("4242424242424242")
        host.awaitEvent("PosCardReaderManager.StateTransition", test = stateIs("State.PaymentProcessed"))
        js("completePayment()", host.call { completePayment(it) })
        js("disconnect()", host.call { disconnect(it) })
        host.awaitEvent("PosCardReaderManager.StateTransition", test = stateIs("State.Disconnected"))
        js("currentState()", host.call { currentState(it) })
    }
}
