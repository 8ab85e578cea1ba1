package com.shopify.pos.customerview.common

import com.shopify.pos.customerview.common.client.CustomerViewDevice
import com.shopify.pos.customerview.common.client.statemachine.State
import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.common.common.Product
import com.shopify.pos.customerview.common.common.StoreInfo
import com.shopify.pos.customerview.common.server.CustomerViewServer
import com.shopify.pos.customerview.common.server.CustomerViewServer.Event
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CustomerViewTest {

    @Test
    fun posPairsWithTheCustomerViewOverLoopbackTheyTalkReconnectAndUnpair() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        playDevice(app, batteryPercent = 80)
        val io = CoroutineScope(Dispatchers.IO)

        // The Customer View side starts its servers and advertises the connection string.
        val server = CustomerView.initAsServer(app)
        val events = server.events
        val started = server.start() as CustomerViewServer.StartServerResult.Success
        assertTrue(started.connectionString, started.connectionString.matches(Regex("127\\.0\\.0\\.1;27000;27001;[0-9a-f]{64};5")))

        // The POS side pairs with it by the connection string and connects.
        val client = CustomerView.initAsClient(app, object : AnalyticsEventListener {
            override fun onEvent(event: AnalyticsEvent) = Unit
        })
        val notPaired = await("NotPaired") { client.value as? State.NotPaired }
        val params = (client.pairingParamsParser.parse(started.connectionString) as ParsingResult.Success).pairingParams
        notPaired.pair(params)
        val connected = await("Connected") { client.value as? State.Connected }
        assertEquals(Event.ClientConnected, await("ClientConnected") { events.tryReceive().getOrNull() })

        // A message each way.
        val received = CopyOnWriteArrayList<Message.Server>()
        io.launch { connected.incomingMessages.collect { received += it } }
        val cart = Message.Client.Checkout.Cart(
            storeInfo = StoreInfo("Café Ünïcode", 1L),
            products = listOf(Product(name = "Crème brûlée", quantity = "1", price = "4.50")),
            subtotal = "4.50",
            total = "4.50",
        )
        connected.send(cart)
        assertEquals(Event.MessageReceived(cart), await("cart at the server") { events.tryReceive().getOrNull() })
        server.sendMessage(Message.Server.Checkout.TipSelected("0.90"))
        assertEquals(Message.Server.Checkout.TipSelected("0.90"), await("tip at the POS") { received.firstOrNull() })

        // The device's name and battery reach the POS.
        val device = await("device info") {
            client.customerViewDevice.value?.takeIf { it.connectionStatus is CustomerViewDevice.ConnectionStatus.Connected }
        }
        assertEquals(CustomerViewDevice.ConnectionStatus.Connected(80), device.connectionStatus)

        // The Customer View stops: the POS sees the connection drop, and reconnects once it is back.
        server.stop()
        assertEquals(Event.Stopped, await("Stopped") { events.tryReceive().getOrNull() })
        await("Paired after the drop") { (client.value as? State.Paired)?.takeIf { it.previousConnectionError != null } }
        assertTrue(server.start() is CustomerViewServer.StartServerResult.Success)
        assertEquals(Event.ClientConnected, await("ClientConnected again", 30_000) { events.tryReceive().getOrNull() })
        await("Connected again") { client.value as? State.Connected }

        // Unpairing tells the Customer View, which stops.
        client.unpairIn(io)
        await("NotPaired after unpair") { client.value as? State.NotPaired }
        // The server stops as it reports the message, so the two events come in either order.
        val seen = mutableSetOf<Event>()
        await("Disconnected and Stopped at the server") {
            events.tryReceive().getOrNull()?.let { seen += it }
            seen.takeIf { it == setOf(Event.MessageReceived(Message.Client.Connectivity.Disconnected), Event.Stopped) }
        }
        io.cancel()
    }
}
