// Stand-in for the Kotlin Android Extensions compiler plugin (kotlinx.android.synthetic), which
// does not run in this build: the view accessors it would generate for layout row_receipt_tax_line.
package kotlinx.android.synthetic.main.row_receipt_tax_line.view

import android.view.View
import android.widget.TextView
import com.shopify.pos.customerview.R

val View.receiptTaxLabelTextView: TextView get() = findViewById(R.id.receiptTaxLabelTextView)
val View.receiptTaxAmountTextView: TextView get() = findViewById(R.id.receiptTaxAmountTextView)
