package clicks

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.captain.TripAdapter
import app.captain.fcmTest
import kotlinx.coroutines.launch

/**
 * The alerts row's "send test alert" button: marks the test as running, redraws the row and
 * starts [fcmTest], which clears the mark when it ends. [variant] is the constant the row passes
 * (4); nothing else builds this class, so it selects nothing.
 */
class ClickAction(private val variant: Int, private val adapter: TripAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = adapter.fragment
        fragment.alertTestRunning = true
        fragment.render()
        val context = fragment.requireContext()
        fragment.viewLifecycleOwner.lifecycleScope.launch { fcmTest(context, fragment) }
    }
}
