/*
 * Renders each StateView screen into one shared layout of image, progress bar, title, subtitle and
 * button. onCreate opens a Toothpick scope chain of application, activity and this fragment,
 * installs StateFragmentModule and injects the presenter. onActivityCreated then hands this
 * fragment to the presenter, after the layout exists. Progress screens go through showProgress;
 * every other screen goes through updateState, which shows or hides the subtitle and button by
 * whether text was given.
 */
package com.shopify.pos.customerview.state.view.fragment

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.state.injection.module.StateFragmentModule
import com.shopify.pos.customerview.state.presenter.StatePresenter
import com.shopify.pos.customerview.state.view.StateView
import com.shopify.pos.customerview.util.generateLinkText
import com.shopify.pos.customerview.util.openAppListing
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_state.*
import toothpick.Toothpick

class StateFragment : Fragment(), StateView {

  @Inject
  lateinit var presenter: StatePresenter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Injection runs only while an activity is attached; otherwise presenter stays uninitialized.
    activity?.let {
      Toothpick
        .openScopes(
          it.application,
          activity,
          this
        ).apply {
          installModules(StateFragmentModule())
        }.let {
          // Here it is the innermost, fragment-level scope, so bindings resolve from
          // StateFragmentModule first and then from the activity and application parent scopes.
          Toothpick.inject(this, it)
        }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? = inflater.inflate(R.layout.fragment_state, container, false)

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Runs after onCreateView, so the synthetic view references that the show methods touch
    // already point at the inflated layout.
    presenter.setView(this, this)
  }

  override fun showWifiConnectivityEnabled() =
    updateState(messageRes = R.string.state_wifi_connectivity_enabled)

  override fun showServerFailedToStart(listener: () -> Unit) {
    updateState(
      imgRes = R.drawable.ic_circle_alert,
      title = getString(R.string.state_server_failed_to_start),
      subtitle = getString(R.string.state_server_failed_to_start_subtitle),
      buttonText = getString(R.string.state_server_failed_to_start_button),
      buttonClickListener = listener
    )
  }

  override fun showConnectionProgress() =
    showProgress(R.string.state_connecting)

  /**
   * Only hides the image rather than clearing it, and shows the title as the only text, so the
   * previous subtitle and button are hidden along with it.
   */
  private fun showProgress(@StringRes message: Int) {
    statusImage.visibility = View.GONE
    subtitleTextView.visibility = View.GONE
    stateButton.visibility = View.GONE
    statusProgressBar.visibility = View.VISIBLE
    titleTextView.text = getString(message)
    titleTextView.visibility = View.VISIBLE
  }

  override fun showConnectionSuccessful() =
    updateState(messageRes = R.string.state_connected)

  override fun showConnectionFailed() =
    updateState(
      imgRes = R.drawable.ic_circle_alert,
      title = getString(R.string.state_connection_failed),
      subtitle = getString(R.string.state_connection_failed_subtitle)
    )

  /**
   * Without an attached activity nothing changes and the previous screen stays visible.
   */
  override fun showSchemaVersionMismatchError() {
    activity?.let {
      updateState(
        imgRes = R.drawable.ic_circle_alert,
        title = generateLinkText(
          it,
          R.string.state_schema_version_mismatch,
          R.string.state_schema_version_mismatch_action
        ) { openAppListing(it) }
      )
      // Set after updateState so that tapping the link part of the generated title runs its
      // action; without it the text would not respond to taps.
      titleTextView.movementMethod = LinkMovementMethod.getInstance()
    }
  }

  override fun showAuthorizing() =
    showProgress(R.string.state_authorizing)

  override fun showCompletingTransaction() =
    showProgress(R.string.state_completing_transaction)

  override fun showPleaseWait() =
    showProgress(R.string.please_wait)

  override fun showProcessing() =
    showProgress(R.string.state_processing_payment)

  override fun showDisconnectedError() =
    updateState(
      imgRes = R.drawable.ic_circle_info,
      messageRes = R.string.state_disconnected
    )

  override fun showSplitPaymentSuccess(amountRemaining: String) =
    updateState(
      imgRes = R.drawable.ic_circle_tick,
      title = getString(R.string.state_split_payment_success_top_message),
      subtitle = getString(R.string.state_split_payment_success_message, amountRemaining)
    )

  override fun showPartialPaymentConfirmation(totalPaid: String, amountRemaining: String) =
    updateState(
      imgRes = R.drawable.ic_partial,
      title = getString(R.string.state_payment_partial_main_message, totalPaid),
      subtitle = getString(R.string.state_payment_partial_sub_message, amountRemaining)
    )

  /**
   * With a null changeDue the subtitle is null and updateState hides it. For example, "5.00" is
   * formatted into the change-due sub message instead.
   */
  override fun showFullPaymentConfirmation(changeDue: String?) =
    updateState(
      title = getString(R.string.state_payment_received),
      subtitle = changeDue?.let {
        getString(
          R.string.state_payment_received_change_due_sub_message,
          it
        )
      }
    )

  override fun showPaymentUnsuccessful() =
    updateState(
      imgRes = R.drawable.ic_circle_alert,
      messageRes = R.string.state_payment_unsuccessful
    )

  override fun showCheckoutSuccessful() {
    updateState(
      imgRes = R.drawable.ic_confetti,
      messageRes = R.string.checkout_successful_message
    )
  }

  override fun showCustomerSignUpSuccessful() {
    updateState(
      messageRes = R.string.email_capture_thanks
    )
  }

  override fun showReceiptSent() {
    updateState(messageRes = R.string.receipt_sent)
  }

  override fun showReceiptNotSent() {
    updateState(
      imgRes = R.drawable.ic_circle_info,
      messageRes = R.string.receipt_not_sent
    )
  }

  /**
   * Overload for single-message screens: it resolves messageRes to the title and passes no
   * subtitle or button. Callers must name messageRes, because imgRes has a default ahead of it.
   */
  private fun updateState(
    @DrawableRes imgRes: Int = R.drawable.ic_circle_tick,
    @StringRes messageRes: Int
  ) = updateState(imgRes, getString(messageRes))

  /**
   * Sets every widget on each call, so a subtitle, button or listener from an earlier screen never
   * carries into the next one. imgRes falls back to the tick icon.
   */
  private fun updateState(
    @DrawableRes imgRes: Int = R.drawable.ic_circle_tick,
    title: CharSequence,
    subtitle: CharSequence? = null,
    buttonText: CharSequence? = null,
    buttonClickListener: (() -> Unit)? = null
  ) {
    statusProgressBar.visibility = View.GONE
    statusImage.setImageResource(imgRes)
    statusImage.visibility = View.VISIBLE
    titleTextView.text = title
    titleTextView.visibility = View.VISIBLE
    // An empty subtitle is treated like null and hidden.
    if (subtitle?.isNotEmpty() == true) {
      subtitleTextView.text = subtitle
      subtitleTextView.visibility = View.VISIBLE
    } else {
      subtitleTextView.visibility = View.GONE
    }
    if (buttonText?.isNotEmpty() == true) {
      stateButton.text = buttonText
      stateButton.visibility = View.VISIBLE
      // The listener is wrapped, so a button given text but a null listener does nothing when
      // tapped.
      stateButton.setOnClickListener { buttonClickListener?.invoke() }
    } else {
      stateButton.visibility = View.GONE
      // Clearing the listener drops the reference to the previous screen's callback.
      stateButton.setOnClickListener(null)
    }
  }
}
