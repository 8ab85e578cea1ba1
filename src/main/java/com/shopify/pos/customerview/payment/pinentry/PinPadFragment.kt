/*
 * Shows the PIN entry screen and gives PinPadViewModel the on-screen positions of its keys.
 * onCreate injects the factory through Toothpick and creates the view model, which onViewCreated
 * then relies on. Once the pad has been laid out, each key's global visible rectangle is gathered
 * into a PinPadLayout for the view model. LiveData updates from the view model then drive the
 * masked PIN text and the rejection message.
 */
package com.shopify.pos.customerview.payment.pinentry

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.shopify.cardreader.PinPadLayout
import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.state.StateManager
import javax.inject.Inject
import toothpick.Toothpick

class PinPadFragment : Fragment() {
    private lateinit var viewModel: PinPadViewModel

    @Inject lateinit var viewModelFactory: PinPadViewModel.Factory

    @Inject lateinit var stateManager: StateManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.let {
            // Opens the application scope with the activity scope as its child, so bindings from
            // both scopes can be injected.
            Toothpick.inject(this, Toothpick.openScopes(it.application, it))
        }

        // Keyed to this fragment's ViewModelStore, so a recreated fragment that shares that store
        // gets the existing instance rather than a new one.
        viewModel = ViewModelProvider(this, viewModelFactory).get(PinPadViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_pin_pad, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Posting waits until the pin pad has been laid out, so the key rectangles that are read
        // reflect final positions rather than pre-layout values.
        requireView().findViewById<LinearLayout>(R.id.pinPad).post {
            initPinLayout()
        }

        // Tied to viewLifecycleOwner, so callbacks stop once the view is destroyed and
        // requireView() inside them has a view to return.
        viewModel.pinPadStateLiveData.observe(viewLifecycleOwner, Observer { state ->
            when (state) {
                is PinPadViewModel.PinPadState.Incorrect -> {
                    // The view model flags the final attempt, and that flag selects the stronger
                    // warning string.
                    val messageResource: Int = if (state.isLastAttempt) {
                        R.string.incorrect_pin_last_attempt
                    } else {
                        R.string.incorrect_pin
                    }

                    requireView().findViewById<TextView>(R.id.rejectionReason).setText(messageResource)
                    // Clears the masked PIN shown on screen after a rejection.
                    requireView().findViewById<TextView>(R.id.pin).text = null
                }

                is PinPadViewModel.PinPadState.KeyEntered -> {
                    // Any key press clears the previous rejection message and shows the masked PIN
                    // from the view model rather than raw digits.
                    requireView().findViewById<TextView>(R.id.rejectionReason).text = null
                    requireView().findViewById<TextView>(R.id.pin).text = state.currentMaskedPin
                }
            }
        })
    }

    private fun initPinLayout() {
        // Passes bounds in a fixed order: digits 0 to 9, then keyX, keyBsp and keyEnter, followed
        // by the pin_pad_mark string. Reordering these arguments would pair rectangles with the
        // wrong keys.
        val pinPadLayout = PinPadLayout(
            getBounds(requireView().findViewById<PinPadButton>(R.id.key0)),
            getBounds(requireView().findViewById<PinPadButton>(R.id.key1)),
            getBounds(requireView().findViewById<PinPadButton>(R.id.key2)),
            getBounds(requireView().findViewById<PinPadButton>(R.id.key3)),
            getBounds(requireView().findViewById<PinPadButton>(R.id.key4)),
            getBounds(requireView().findViewById<PinPadButton>(R.id.key5)),
            getBounds(requireView().findViewById<PinPadButton>(R.id.key6)),
            getBounds(requireView().findViewById<PinPadButton>(R.id.key7)),
            getBounds(requireView().findViewById<PinPadButton>(R.id.key8)),
            getBounds(requireView().findViewById<PinPadButton>(R.id.key9)),
            getBounds(requireView().findViewById<PinPadButton>(R.id.keyX)),
            getBounds(requireView().findViewById<PinPadButton>(R.id.keyBsp)),
            getBounds(requireView().findViewById<PinPadButton>(R.id.keyEnter)),
            getString(R.string.pin_pad_mark)
        )
        viewModel.initPinLayout(pinPadLayout)
    }

    /**
     * Coordinates are relative to the window root and cover only the visible part of the key, so a
     * partly clipped key gives a smaller rectangle.
     */
    private fun getBounds(view: View): Rect {
        val bounds = Rect()
        view.getGlobalVisibleRect(bounds)
        return bounds
    }
}
