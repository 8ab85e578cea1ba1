// Stand-in for the Kotlin Android Extensions compiler plugin (kotlinx.android.synthetic), which
// does not run in this build: the view accessors it would generate for layout row_receipt_product.
package kotlinx.android.synthetic.main.row_receipt_product

import android.widget.TextView
import com.shopify.pos.customerview.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.receiptProductNameTextView: TextView get() = containerView!!.findViewById(R.id.receiptProductNameTextView)
val LayoutContainer.receiptProductPriceTextView: TextView get() = containerView!!.findViewById(R.id.receiptProductPriceTextView)
