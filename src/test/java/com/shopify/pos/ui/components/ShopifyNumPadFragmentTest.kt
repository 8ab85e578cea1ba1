/*
 * Checks the currency num pad. The fragment is added to a live activity with CURRENCY input and
 * USD, and each tap is reported to the delegate as the whole formatted amount. Digits fill from
 * the right in hundredths, so tapping 1, 2, 3 and 4 gives $12.34. The backspace key drops the last
 * digit to give $1.23, and a long press on backspace_button clears the amount to $0.00.
 */
package com.shopify.pos.ui.components

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.shopify.pos.customerview.common.keystore.AndroidKeyStoreStandIn
import com.shopify.pos.ui.components.controllers.ShopifyNumPadController
import com.shopify.pos.ui.components.fragments.ShopifyNumPadFragment
import com.shopify.pos.ui.components.utils.InputFormattingManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShopifyNumPadFragmentTest {

    @Test
    fun digitsTypedOnTheCurrencyPadAreFormattedAsAnAmountAndBackspaceRemovesTheLastOne() {
        // The app's first activity starts its server, which keeps its key in the Android keystore.
        AndroidKeyStoreStandIn.install()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val values = mutableListOf<String>()
        val fragment = ShopifyNumPadFragment().apply {
            arguments = bundleOf(
                ShopifyNumPadController.KEY_INPUT_TYPE to InputFormattingManager.InputType.CURRENCY.toString(),
                ShopifyNumPadController.KEY_CURRENCY to "USD"
            )
        }
        // commitNow makes the fragment's view exist on return, so requireView below does not fail.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.setDelegate { values += it }
        val pad = fragment.requireView()
        // Looks buttons up by resource name, since only these names are used for the numeric keys.
        fun tap(id: String) = pad.findViewById<View>(activity.resources.getIdentifier(id, "id", activity.packageName)).performClick()

        listOf("button_1", "button_2", "button_3", "button_4").forEach { tap(it) }
        assertEquals("$12.34", values.last())
        // The fragment's value holds the same latest string that the delegate received.
        assertEquals("$12.34", fragment.value)

        tap("numeric_backspace_button")
        assertEquals("$1.23", values.last())

        pad.findViewById<View>(R.id.backspace_button).performLongClick()
        assertEquals("$0.00", values.last())
    }
}
