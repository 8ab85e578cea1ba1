// Stand-in for the Kotlin Android Extensions compiler plugin (kotlinx.android.synthetic), which
// does not run in this build: the view accessors it would generate for layout fragment_state.
package kotlinx.android.synthetic.main.fragment_state

import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.shopify.pos.customerview.R

val Fragment.statusImage: ImageView get() = requireView().findViewById(R.id.statusImage)
val Fragment.statusProgressBar: ProgressBar get() = requireView().findViewById(R.id.statusProgressBar)
val Fragment.titleTextView: TextView get() = requireView().findViewById(R.id.titleTextView)
val Fragment.subtitleTextView: TextView get() = requireView().findViewById(R.id.subtitleTextView)
val Fragment.stateButton: Button get() = requireView().findViewById(R.id.stateButton)
