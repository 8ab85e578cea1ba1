/*
 * Checks the app's start screens against the Application's root scope, using a bare host activity
 * in which the test swaps fragments by hand. Connectivity is driven by changing the shadow
 * ConnectivityManager and broadcasting the connectivity action. Each test shows a screen, changes
 * one condition and waits for the matching global state, advancing the main looper where a
 * transition is delayed. The pairing test runs the library's client in the same JVM against the
 * server the app started, and follows the state screen's title as the connection comes and goes.
 */
package com.shopify.pos.customerview.app

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.app.module.ApplicationModule
import com.shopify.pos.customerview.common.AnalyticsEvent
import com.shopify.pos.customerview.common.AnalyticsEventListener
import com.shopify.pos.customerview.common.CustomerView
import com.shopify.pos.customerview.common.ParsingResult
import com.shopify.pos.customerview.common.await
import com.shopify.pos.customerview.common.client.statemachine.State
import com.shopify.pos.customerview.common.keystore.AndroidKeyStoreStandIn
import com.shopify.pos.customerview.common.playDevice
import com.shopify.pos.customerview.common.server.CustomerViewServer.StartServerResult
import com.shopify.pos.customerview.pairing.ServerPairingFragment
import com.shopify.pos.customerview.state.MutableStateManager
import com.shopify.pos.customerview.state.StateManager
import com.shopify.pos.customerview.state.StateManager.GlobalState
import com.shopify.pos.customerview.state.view.fragment.StateFragment
import com.shopify.pos.customerview.util.replaceFragment
import com.shopify.pos.customerview.wificonnection.view.fragment.WifiConnectionFragment
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import toothpick.Toothpick

/**
 * The app's start as it joins itself: the real Application and its root scope, the screens of
 * the connection in an activity, the library's server on this machine and a POS client pairing.
 */
@RunWith(RobolectricTestRunner::class)
class CustomerViewAppTest {
    private val app = RuntimeEnvironment.getApplication()
    private val states = Toothpick.openScope(app).getInstance(MutableStateManager::class.java)
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        .apply { setContentView(R.layout.activity_main) }

    /**
     * Replaces the container's fragment and runs pending main-looper work, so the fragment's view
     * exists when this returns.
     */
    private fun <F : Fragment> show(fragment: F): F = fragment.also { host.replaceFragment(it); idle() }

    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Blocks until the global state equals the given one; states carrying equal data match.
     */
    private fun awaitState(state: GlobalState) = await("$state") { states.globalState.value?.takeIf { it == state } }

    /**
     * A null type removes the active network, and any other type sets a connected network of that
     * type. The broadcast makes registered receivers re-read connectivity, and idle() delivers it.
     */
    private fun network(type: Int?) {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(type?.let {
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED)
        })
        @Suppress("DEPRECATION")
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
    }

    /**
     * Returns the CharSequence unconverted so the schema test can cast it to Spanned and read its
     * spans.
     */
    private fun title(fragment: Fragment) = fragment.requireView().findViewById<TextView>(R.id.titleTextView).text

    @Test
    fun rootScopeSharesOneStateManager() {
        // The root scope hands out the same instance whether asked for MutableStateManager or
        // StateManager.
        assertSame(states, Toothpick.openScope(app).getInstance(StateManager::class.java))
    }

    @Test
    fun wifiOffAsksForWifiThenWifiOnGoesToPairing() {
        playDevice(app)
        show(ServerPairingFragment())
        // With no active network the pairing screen moves the app to WifiRequired.
        network(null)
        awaitState(GlobalState.WifiRequired)

        show(WifiConnectionFragment())
        network(ConnectivityManager.TYPE_WIFI)
        awaitState(GlobalState.WifiConnectivityEnabled)
        // After WifiConnectivityEnabled, advancing the clock five seconds lets the app move on to
        // ReadyToConnect.
        idle(5)
        awaitState(GlobalState.ReadyToConnect)
    }

    @Test
    fun posPairsByTheQrCodeThenDisconnects() = runBlocking {
        playDevice(app)
        val pairing = show(ServerPairingFragment())
        network(ConnectivityManager.TYPE_WIFI)
        // Waits until the pairing screen shows a visible QR image; it must be a bitmap drawable.
        val qr = await("QR code") {
            pairing.view?.findViewById<ImageView>(R.id.pairingQrCodeImageView)?.takeIf { it.visibility == View.VISIBLE }
        }
        assertTrue(qr.drawable is BitmapDrawable)
        // Calling start on the server the app already runs returns AlreadyStarted with its
        // connection string, which the client pairs with.
        val connectionString = (CustomerView.initAsServer(app).start() as StartServerResult.AlreadyStarted).connectionString

        val io = CoroutineScope(Dispatchers.IO)
        val client = CustomerView.initAsClient(app, object : AnalyticsEventListener {
            override fun onEvent(event: AnalyticsEvent) = Unit
        })
        val params = (client.pairingParamsParser.parse(connectionString) as ParsingResult.Success).pairingParams
        await("NotPaired") { client.value as? State.NotPaired }.pair(params)
        await("Connected") { client.value as? State.Connected }
        // Pairing the library client drives the app's state to ConnectionSuccessful, and the state
        // screen's title follows it.
        awaitState(GlobalState.ConnectionSuccessful)
        val status = show(StateFragment())
        assertEquals(app.getString(R.string.state_connected), title(status).toString())

        // After unpairing, the app goes to Disconnected within five looper seconds, and after five
        // more returns to ReadyToConnect.
        client.unpairIn(io)
        idle(5)
        awaitState(GlobalState.Disconnected)
        assertEquals(app.getString(R.string.state_disconnected), title(status).toString())
        idle(5)
        awaitState(GlobalState.ReadyToConnect)
        io.cancel()
    }

    @Test
    fun schemaMismatchLinksToTheStoreListing() {
        val status = show(StateFragment())
        // Sets the state directly, without a POS, to check only the screen's handling of it.
        states.transitionToState(GlobalState.SchemaVersionMismatch)
        idle()
        val text = title(status) as Spanned
        // single() requires exactly one ClickableSpan in the title; clicking it must start an
        // activity whose data is the store listing URI for this package.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(View(app))
        assertEquals("market://details?id=${app.packageName}", shadowOf(app).nextStartedActivity.data.toString())
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun analyticsOnThisMachine() {
            // The Application builds the server with its first activity, before a test plays the device.
            AndroidKeyStoreStandIn.install()
            // Both analytics URL settings point at a loopback address so analytics traffic stays
            // on this machine.
            System.setProperty(ApplicationModule.MIXPANEL_URL_SETTING, "http://127.0.0.1:9")
            System.setProperty(ApplicationModule.MONORAIL_URL_SETTING, "http://127.0.0.1:9")
        }
    }
}
