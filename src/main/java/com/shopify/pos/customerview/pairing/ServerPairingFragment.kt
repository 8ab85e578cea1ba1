/*
 * Shows the pairing screen: a progress bar while the server starts or a client connects, and a QR
 * code once the server is ready. onCreate injects dependencies from a child Toothpick scope,
 * forces the window to full brightness, and then gets the view model and observes both its view
 * states and its connectivity data. Connectivity changes go to the view model's own observer,
 * which starts the server or moves the app to a Wi-Fi-required state, and the view states that
 * follow come back through updateView. onDestroy writes back the saved brightness and closes the
 * scope.
 */
package com.shopify.pos.customerview.pairing

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.analytics.AnalyticsTracker
import com.shopify.pos.customerview.app.hideStatusBar
import com.shopify.pos.customerview.view.LoadingProgressBar
import javax.inject.Inject
import toothpick.Toothpick

class ServerPairingFragment: Fragment() {

    @Inject
    lateinit var viewModelFactory: ServerPairingViewModel.Factory
    private lateinit var viewModel: ServerPairingViewModel
    @Inject
    lateinit var analyticsTracker: AnalyticsTracker
    /**
     * Brightness read in onCreate before it is forced to full, and written back in onDestroy.
     */
    private var restoreBrightness: Float? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            it.hideStatusBar()
            // Injection must finish here, because viewModelFactory is read just below. The module
            // is installed on a child of the application scope, built from this activity, and the
            // child scope is closed in onDestroy.
            Toothpick.openScopes(it.application, this@ServerPairingFragment).apply {
                installModules(ServerPairingModule(it))
            }.apply {
                Toothpick.inject(this@ServerPairingFragment, this)
            }

        }

        restoreBrightness = activity?.window?.attributes?.screenBrightness
        activity?.window?.attributes?.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL

        // The provider returns the view model already kept for this fragment if there is one, so
        // the factory builds a new one only on first creation.
        viewModel = ViewModelProvider(
            this,
            viewModelFactory
        ).get(ServerPairingViewModel::class.java).apply {
            // Both observers use the fragment as lifecycle owner, so values arrive only once it is
            // started, after onCreateView has made the view that updateView reads.
            viewLiveData.observe(this@ServerPairingFragment) { view -> updateView(view) }
            getConnectivityLiveData().observe(this@ServerPairingFragment, connectivityObserver)
        }
    }

    override fun onDestroy() {
        activity?.window?.attributes?.screenBrightness = restoreBrightness!!
        // Closes the child scope opened in onCreate, which drops the ConnectivityLiveData binding
        // installed there.
        Toothpick.closeScope(this)
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pairing_qr_code, container, false)
    }

    /**
     * Each state only toggles which of the progress bar and the QR image is visible;
     * ServerStarting and ConnectionInProgress look the same on screen.
     */
    private fun updateView(viewState: PairingViewState) {
        when (viewState) {
            PairingViewState.ServerStarting -> {
                requireView().findViewById<LoadingProgressBar>(R.id.statusProgressBar).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.pairingQrCodeImageView).visibility =
                    View.GONE
            }
            is PairingViewState.ServerReady -> {
                requireView().findViewById<LoadingProgressBar>(R.id.statusProgressBar).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.pairingQrCodeImageView).visibility =
                    View.VISIBLE
                // Reported each time a ServerReady value reaches this observer.
                analyticsTracker.qrCodeShown()
                showConnectionCode(viewState.connectionQrCode)
            }
            PairingViewState.ConnectionInProgress -> {
                requireView().findViewById<LoadingProgressBar>(R.id.statusProgressBar).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.pairingQrCodeImageView).visibility =
                    View.GONE
            }
        }
    }

    private fun showConnectionCode(qrCode: Bitmap) {
        requireView().findViewById<ImageView>(R.id.pairingQrCodeImageView).setImageBitmap(qrCode)
    }
}
