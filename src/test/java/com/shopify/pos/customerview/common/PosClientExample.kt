/*
 * Runs the POS side of a pairing from start to finish as a manual example. It takes a connection
 * string from a system property, or from a Customer View server it starts in the same JVM. It then
 * pairs a client, sends one cart, prints every incoming message and device update until a timer
 * runs out, and unpairs. The local server answers each cart it receives with a tip, so the output
 * shows a reply even without a second device. Both sides share one IO scope, and cancelling it at
 * the end stops the printing collectors and the server's event loop.
 */
package com.shopify.pos.customerview.common

import com.shopify.pos.customerview.common.client.statemachine.State
import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.common.common.Product
import com.shopify.pos.customerview.common.common.StoreInfo
import com.shopify.pos.customerview.common.server.CustomerViewServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The POS side in a few lines: pair with a Customer View given its connection string
 * (-Dcv.connectionString=...), send a cart, print what comes back for -Dcv.seconds (10), unpair.
 * Without a connection string it starts a Customer View server in this JVM, which answers a cart
 * with a tip. Run: mvn -B -o test -Dtest=PosClientExample [-Dcv.connectionString='ip;27000;27001;fp;5']
 */
@RunWith(RobolectricTestRunner::class)
class PosClientExample {
    @Test
    fun run() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val io = CoroutineScope(Dispatchers.IO)
        // A blank property counts as absent, so passing -Dcv.connectionString= with no value still
        // starts the local server.
        val connectionString = System.getProperty("cv.connectionString")?.takeIf { it.isNotBlank() }
            ?: startOwnCustomerView(io)
        println("POS: pairing with $connectionString")

        val client = CustomerView.initAsClient(app, object : AnalyticsEventListener {
            override fun onEvent(event: AnalyticsEvent) = println("POS: analytics $event")
        })
        // A parse failure aborts the run with the parser's message instead of pairing with bad
        // parameters.
        val params = when (val parsed = client.pairingParamsParser.parse(connectionString)) {
            is ParsingResult.Success -> parsed.pairingParams
            is ParsingResult.Failure -> error(parsed.errorMessage)
        }
        await("NotPaired") { client.value as? State.NotPaired }.pair(params)
        // Any NotPaired state seen while waiting is treated as a failed pairing and throws,
        // instead of polling until the timeout.
        val connected = await("Connected") { client.value as? State.Connected ?: client.value.takeIf { it is State.NotPaired }?.let { error("pairing failed") } }
        println("POS: connected")
        connected.incomingMessages.onEach { println("POS: received $it") }.launchIn(io)
        client.customerViewDevice.onEach { println("POS: device $it") }.launchIn(io)

        connected.send(Message.Client.Checkout.Cart(
            storeInfo = StoreInfo("Example Store", 1L),
            products = listOf(Product(name = "Coffee", quantity = "2", price = "3.00")),
            subtotal = "6.00",
            total = "6.00",
        ))
        println("POS: sent a cart")
        // The run length is in milliseconds: cv.seconds defaults to 10 when it is missing or not a
        // number, which gives 10 000 ms.
        val millis = (System.getProperty("cv.seconds")?.toLongOrNull() ?: 10) * 1000
        val end = System.currentTimeMillis() + millis
        // Polls until the wall clock passes end; the extra second of timeout keeps await from
        // failing just before that.
        await("the end", millis + 1000) { Unit.takeIf { System.currentTimeMillis() > end } }

        client.unpairIn(io)
        await("NotPaired after unpair") { client.value as? State.NotPaired }
        println("POS: unpaired")
        io.cancel()
    }

    /**
     * Returns the connection string of a Customer View server started in this JVM on the fixed
     * ports, after making this host play the device.
     */
    private suspend fun startOwnCustomerView(io: CoroutineScope): String {
        val app = RuntimeEnvironment.getApplication()
        playDevice(app)
        val server = CustomerView.initAsServer(app)
        val events = server.events
        io.launch {
            // Iterating the channel suspends for each event and ends only when the channel closes
            // or io is cancelled.
            for (event in events) {
                println("Customer View: $event")
                val message = (event as? CustomerViewServer.Event.MessageReceived)?.message
                if (message is Message.Client.Checkout.Cart) {
                    server.sendMessage(Message.Server.Checkout.TipSelected("0.60"))
                }
            }
        }
        // Ports 27000 and 27001 are fixed: wait while another run on this machine holds them.
        return await("the ports to be free", 120_000) { server.start() as? CustomerViewServer.StartServerResult.Success }
            .connectionString
    }
}
