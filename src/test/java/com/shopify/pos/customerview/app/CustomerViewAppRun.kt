/*
 * Runs the real app as a long-lived process rather than checking anything. It prepares the device
 * and creates the manifest's content providers, then reports a connected, validated Wi-Fi network.
 * It logs every global state and every resumed screen, then pumps the main looper in 50 ms steps
 * until the deadline. Whenever the pairing screen's QR code is visible, it prints the running
 * server's connection string once and waits for the pairing screen to resume again before printing
 * another. After the loop the activity goes through pause, stop and destroy.
 */
package com.shopify.pos.customerview.app

import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.app.module.ApplicationModule
import com.shopify.pos.customerview.common.CustomerView
import com.shopify.pos.customerview.common.keystore.AndroidKeyStoreStandIn
import com.shopify.pos.customerview.common.playDevice
import com.shopify.pos.customerview.common.server.CustomerViewServer.StartServerResult
import com.shopify.pos.customerview.pairing.ServerPairingFragment
import com.shopify.pos.customerview.state.StateManager
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import toothpick.Toothpick

/**
 * The app's start command: the real Application and MainActivity on Robolectric, this machine
 * playing the device (Wi-Fi on the loopback address, the server listening here). Prints each screen
 * and the pairing connection string; runs until stopped, or for -Dcv.seconds. The key and certificate
 * are kept in target/customerview-keystore.p12, so a paired POS reconnects after a restart. Run:
 * mvn -B -o test -Dtest=CustomerViewAppRun -Dsurefire.timeout=0 [-Dcv.seconds=600]
 */
@RunWith(RobolectricTestRunner::class)
class CustomerViewAppRun {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        playDevice(app)
        // Android creates the manifest's content providers as the process starts.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Reports the active network as connected Wi-Fi to anything that reads NetworkInfo.
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
            )
        )
        // A connected device's Wi-Fi is validated, which WorkManager's network constraint asks for.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        // observeForever needs no lifecycle owner, so every state change is printed for the whole
        // run.
        Toothpick.openScope(app).getInstance(StateManager::class.java).globalState.observeForever {
            println("Customer View: state ${it.javaClass.simpleName}")
        }
        @Suppress("UNCHECKED_CAST")
        val main = Class.forName("com.shopify.pos.customerview.main.MainActivity") as Class<AppCompatActivity>
        // Only create() here, so the lifecycle callbacks below are registered before any fragment
        // resumes.
        val controller = Robolectric.buildActivity(main).create()
        var pairing: Fragment? = null
        // The false flag limits the callbacks to this manager's own fragments and leaves out their
        // child fragments.
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                println("Customer View: screen ${f.javaClass.simpleName}")
                // Kept so the loop can poll the pairing screen's QR view.
                if (f is ServerPairingFragment) pairing = f
                // The system tells a new receiver the current connectivity.
                @Suppress("DEPRECATION")
                app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            }
        }, false)
        controller.start().resume().visible()

        val seconds = System.getProperty("cv.seconds")?.toLongOrNull()
        // With cv.seconds missing or not a number, the deadline is Long.MAX_VALUE and the loop
        // runs until the process is stopped; 600 gives now plus 600000 ms.
        val end = seconds?.let { System.currentTimeMillis() + it * 1000 } ?: Long.MAX_VALUE
        while (System.currentTimeMillis() < end) {
            // idleFor advances the looper clock 50 ms and runs what is due; the sleep keeps that
            // clock near real time while server and network threads work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
            val qr = pairing?.view?.findViewById<ImageView>(R.id.pairingQrCodeImageView)
            if (qr?.visibility == View.VISIBLE) {
                // Starting a server that is already running returns AlreadyStarted with its
                // connection string; any other result prints null.
                val started = runBlocking { CustomerView.initAsServer(app).start() }
                println("Customer View: pairing connection string ${(started as? StartServerResult.AlreadyStarted)?.connectionString}")
                // Cleared so the string prints once, until the pairing screen resumes again and
                // sets it.
                pairing = null
            }
        }
        controller.pause().stop().destroy()
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun settingsOnThisMachine() {
            // Only fills a setting not already given on the command line, so a -D value passed to
            // the run takes precedence.
            for (setting in listOf(ApplicationModule.MIXPANEL_URL_SETTING, ApplicationModule.MONORAIL_URL_SETTING)) {
                if (System.getProperty(setting) == null) System.setProperty(setting, "http://127.0.0.1:9")
            }
            if (System.getProperty(AndroidKeyStoreStandIn.FILE_SETTING) == null) {
                System.setProperty(AndroidKeyStoreStandIn.FILE_SETTING, "target/customerview-keystore.p12")
            }
        }
    }
}
