/*
 * Starts the app's own ConnectionManager server and pairs a library client to it through the
 * connection string the server returns. The constructor does this in a fixed order: start the
 * server, wait for the string, parse it, wait for NotPaired, pair, and wait for Connected. After
 * that, every incoming message is collected into received. Tests then call send, awaitState and
 * awaitReceived, which block until a condition holds, and show and idle, which drive Robolectric's
 * main looper. close undoes the pairing and the server and is meant to run once per instance.
 */
package com.shopify.pos.customerview

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.shopify.pos.customerview.common.AnalyticsEvent
import com.shopify.pos.customerview.common.AnalyticsEventListener
import com.shopify.pos.customerview.common.CustomerView
import com.shopify.pos.customerview.common.ParsingResult
import com.shopify.pos.customerview.common.await
import com.shopify.pos.customerview.common.client.statemachine.State
import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.common.playDevice
import com.shopify.pos.customerview.poscomm.connection.ConnectionManager
import com.shopify.pos.customerview.state.MutableStateManager
import com.shopify.pos.customerview.state.StateManager.GlobalState
import com.shopify.pos.customerview.util.replaceFragment
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.async
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import toothpick.Toothpick

/**
 * The app as it joins itself for the screen tests: the real Application's root scope, a host
 * activity with activity_main, the server that ConnectionManager starts on this machine, and a POS
 * client paired with it that sends the POS's messages and keeps what the app sends back.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class PairedPos {
    /**
     * playDevice is applied to the Application before the fields below read the scope's
     * StateManager and ConnectionManager.
     */
    val app = RuntimeEnvironment.getApplication().also { playDevice(it) }
    val states: MutableStateManager = Toothpick.openScope(app).getInstance(MutableStateManager::class.java)
    val host: AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        .apply { setContentView(R.layout.activity_main) }
    /**
     * Messages are appended from an IO coroutine while the test thread reads the list in
     * awaitReceived, so a copy-on-write list avoids concurrent modification.
     */
    val received = CopyOnWriteArrayList<Message.Server>()
    private val io = CoroutineScope(Dispatchers.IO)
    /**
     * Assigned in init only after the client reaches Connected; send relies on it.
     */
    private val connected: State.Connected
    private val connectionManager = Toothpick.openScope(app).getInstance(ConnectionManager::class.java)
    private val client = CustomerView.initAsClient(app, object : AnalyticsEventListener {
        override fun onEvent(event: AnalyticsEvent) = Unit
    })

    init {
        // start runs on IO inside async, so the test thread can poll the Deferred's completion
        // instead of blocking on a suspending call.
        val started = io.async {
            connectionManager.start(object : ConnectionManager.Listener {
                override fun onClientConnected() = Unit
                override fun onClientFailedToConnect() = Unit
                override fun onUpdateRequired() = Unit
            })
        }
        // Waits until the Deferred has completed, then takes its result as the connection string;
        // a null result becomes "".
        val connectionString = await("server started") { started.takeIf { it.isCompleted }?.let { it.getCompleted() ?: "" } }
        val params = (client.pairingParamsParser.parse(connectionString) as ParsingResult.Success).pairingParams
        val notPaired = await("NotPaired") { client.value as? State.NotPaired }
        // pair is launched on IO so the test thread stays free to poll for Connected.
        io.launch { notPaired.pair(params) }
        connected = await("Connected") { client.value as? State.Connected }
        // launchIn keeps collecting in io until close cancels that scope.
        connected.incomingMessages.onEach { received += it }.launchIn(io)
    }

    /** The POS sends [message]; returns once the app has reached [state]. */
    fun send(message: Message.Client, state: GlobalState): GlobalState {
        // The send itself is not awaited; the return comes from awaitState, which matches by
        // equality, so a state carrying equal data counts as reached.
        io.launch { connected.send(message) }
        return awaitState(state)
    }

    fun awaitState(state: GlobalState) = await("$state") { states.globalState.value?.takeIf { it == state } }

    /**
     * Membership uses equals, so a new message instance with equal fields matches one the app
     * sent.
     */
    fun <T : Message.Server> awaitReceived(message: T): T = await("$message sent to the POS") { message.takeIf { it in received } }

    /** Shows [fragment] the way MainActivity does for a state. */
    fun <F : Fragment> show(fragment: F): F = fragment.also { host.replaceFragment(it); idle() }

    /**
     * With zero seconds only tasks already due run; larger values advance the looper clock so
     * delayed state transitions fire.
     */
    fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Generic findViewById; a wrong V surfaces as ClassCastException at the caller.
     */
    fun <V : View> find(fragment: Fragment, id: Int): V = fragment.requireView().findViewById(id)

    /** Unpairs the POS and stops the server, so that the next test pairs anew. */
    fun close() {
        // Unpair first and wait for NotPaired, then stop the server. idle(1) runs the resulting
        // main-looper work, and cancelling io last stops the message collector.
        client.unpairIn(io)
        await("NotPaired after unpair") { client.value as? State.NotPaired }
        connectionManager.customerViewServer.stop()
        idle(1)
        io.cancel()
    }
}
