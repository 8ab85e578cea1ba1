// Stand-in for the Kotlin Android Extensions compiler plugin (kotlinx.android.synthetic), which
// does not run in this build: the view accessors it would generate for layout fragment_receipt.
package kotlinx.android.synthetic.main.fragment_receipt

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.shopify.pos.customerview.R

/**
 * Each accessor looks its view up again through requireView(), which throws when the fragment has
 * no view; the plugin caches the lookup and yields null instead.
 */
val Fragment.receiptStoreNameTextView: TextView get() = requireView().findViewById(R.id.receiptStoreNameTextView)
val Fragment.receiptOrderNumberTextView: TextView get() = requireView().findViewById(R.id.receiptOrderNumberTextView)
val Fragment.receiptProductsRecyclerView: RecyclerView get() = requireView().findViewById(R.id.receiptProductsRecyclerView)
val Fragment.receiptDiscountInfoContainer: View get() = requireView().findViewById(R.id.receiptDiscountInfoContainer)
val Fragment.receiptDiscountLabelTextView: TextView get() = requireView().findViewById(R.id.receiptDiscountLabelTextView)
val Fragment.receiptDiscountAmountTextView: TextView get() = requireView().findViewById(R.id.receiptDiscountAmountTextView)
val Fragment.receiptSubtotalAmountTextView: TextView get() = requireView().findViewById(R.id.receiptSubtotalAmountTextView)
val Fragment.receiptTaxInfoContainer: ViewGroup get() = requireView().findViewById(R.id.receiptTaxInfoContainer)
val Fragment.receiptTotalAmountTextView: TextView get() = requireView().findViewById(R.id.receiptTotalAmountTextView)
val Fragment.receiptChangeDueContainer: View get() = requireView().findViewById(R.id.receiptChangeDueContainer)
val Fragment.receiptChangeDueAmountTextView: TextView get() = requireView().findViewById(R.id.receiptChangeDueAmountTextView)
