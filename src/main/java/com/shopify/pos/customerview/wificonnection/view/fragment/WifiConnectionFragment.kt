/*
 * Shows the Wi-Fi status screen as a passive view for WifiConnectionPresenter, which decides what
 * to show and when to open system settings, while this fragment only draws it. The presenter comes
 * from a Toothpick scope chained from application to activity to this fragment, with
 * WifiConnectionModule installed. That scope is opened in onCreate and closed in onDestroy.
 */
package com.shopify.pos.customerview.wificonnection.view.fragment

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.wificonnection.WifiConnectionModule
import com.shopify.pos.customerview.wificonnection.presenter.WifiConnectionPresenter
import com.shopify.pos.customerview.wificonnection.view.WifiConnectionView
import javax.inject.Inject
import toothpick.Toothpick

class WifiConnectionFragment : Fragment(), WifiConnectionView {

    @Inject
    lateinit var presenter: WifiConnectionPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there is no activity, nothing is injected.
        activity?.let {
            Toothpick.openScopes(it.application, it, this).apply {
                installModules(WifiConnectionModule(it))
            }.let { scope -> Toothpick.inject(this, scope) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_wifi_connection, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.wifiSettingsButton).setOnClickListener { presenter.onSettingsButtonClicked() }
        // setView comes after the button listener is set and receives the view's lifecycle rather
        // than the fragment's.
        presenter.setView(this, viewLifecycleOwner)
    }

    override fun onDestroy() {
        // Closes the fragment's own scope, the one opened in onCreate, before the superclass
        // teardown runs.
        Toothpick.closeScope(this)
        super.onDestroy()
    }

    override fun showWifiConnectedMessage() = show(R.drawable.ic_circle_tick, R.string.state_wifi_connectivity_enabled)

    override fun showWifiRequiredWarning() = show(R.drawable.ic_circle_alert, R.string.wifi_required_title)

    /**
     * Opens the system Wi-Fi settings screen as a separate activity.
     */
    override fun showSystemWifiSettings() = startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))

    /**
     * Both status methods share one image and title pair and differ only in the resources they
     * pass.
     */
    private fun show(image: Int, title: Int) {
        requireView().findViewById<ImageView>(R.id.wifiStatusImage).setImageResource(image)
        requireView().findViewById<TextView>(R.id.wifiTitleTextView).setText(title)
    }
}
