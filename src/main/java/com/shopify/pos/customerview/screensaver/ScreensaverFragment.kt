/*
 * Watches the screensaver configuration from a view model built by the injected factory and
 * redraws the screen on every change. Each of the three content views is visible only in its own
 * mode, and the logo is loaded only in logo mode. The email capture child fragment is added or
 * removed to match the configuration. Injection runs in onCreate, before onViewCreated needs the
 * factory.
 */
package com.shopify.pos.customerview.screensaver

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.cart.view.util.RoundedCornersTransformation
import com.shopify.pos.customerview.common.common.Screensaver
import com.shopify.pos.customerview.common.common.ScreensaverMode
import com.shopify.pos.customerview.emailcapture.CustomerMarketingFragment
import com.shopify.pos.customerview.state.StateManager
import com.squareup.picasso.Picasso
import javax.inject.Inject
import toothpick.Toothpick

/**
 * Shows the POS's screensaver configuration: a welcome with the store name, a custom text or the
 * store's logo, with the email capture form below when the configuration asks for it.
 */
class ScreensaverFragment : Fragment() {

    @Inject
    lateinit var stateManager: StateManager

    @Inject
    lateinit var viewModelFactory: ScreensaverViewModel.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Toothpick.inject(this, Toothpick.openScopes(requireActivity().application))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_screensaver, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to the fragment, not its view, so it and its configuration
        // outlive a recreated view.
        val viewModel = ViewModelProvider(this, viewModelFactory)[ScreensaverViewModel::class.java]
        // Using viewLifecycleOwner stops updates once the view is destroyed, which matters because
        // updateScreensaver calls requireView.
        viewModel.screensaverConfiguration.observe(viewLifecycleOwner) { updateScreensaver(it, UpdateScreensaverDone) }
    }

    private fun updateScreensaver(screensaver: Screensaver, done: () -> Unit) {
        val view = requireView()
        view.findViewById<TextView>(R.id.screensaverWelcomeTextView).apply {
            // The welcome text is set in every mode but shown only in WELCOME. A store name is
            // formatted into screensaver_welcome_store, and a null name gives the plain
            // screensaver_welcome.
            text = screensaver.storeName?.let { getString(R.string.screensaver_welcome_store, it) } ?: getString(R.string.screensaver_welcome)
            visibility = if (screensaver.mode == ScreensaverMode.WELCOME) View.VISIBLE else View.GONE
        }
        view.findViewById<TextView>(R.id.screensaverCustomTextView).apply {
            text = screensaver.screenSaverText
            visibility = if (screensaver.mode == ScreensaverMode.CUSTOM) View.VISIBLE else View.GONE
        }
        val logo = view.findViewById<ImageView>(R.id.screensaverLogoImageView)
        logo.visibility = if (screensaver.mode == ScreensaverMode.LOGO) View.VISIBLE else View.GONE
        // A null or empty logo URL leaves the image view visible with whatever it held before.
        if (screensaver.mode == ScreensaverMode.LOGO && !screensaver.screenSaverLogo.isNullOrEmpty()) {
            // Picasso loads the image asynchronously. getDimension returns the corner radius in
            // pixels.
            Picasso.get().load(screensaver.screenSaverLogo)
                .transform(RoundedCornersTransformation(resources.getDimension(R.dimen.screensaver_logo_corner_radius)))
                .into(logo, SetLogoCallback(SetLogoDone))
        }

        // Looking up the container first means capture on with a child already present, or capture
        // off with none, changes nothing.
        val emailCapture = childFragmentManager.findFragmentById(R.id.screensaverEmailCaptureContainer)
        if (screensaver.emailCapture && emailCapture == null) {
            // commit only schedules the add, so the child appears once the transaction runs.
            childFragmentManager.beginTransaction().add(R.id.screensaverEmailCaptureContainer, CustomerMarketingFragment()).commit()
        } else if (!screensaver.emailCapture && emailCapture != null) {
            childFragmentManager.beginTransaction().remove(emailCapture).commit()
        }
        // done runs right after the logo load starts, not when the load finishes.
        done()
    }

    companion object {
        /**
         * Takes no arguments, because everything shown comes from the view model.
         */
        fun newInstance() = ScreensaverFragment()
    }
}
