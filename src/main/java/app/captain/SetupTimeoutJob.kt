/*
 * Fetches captain data within 15 seconds. If the fetch succeeds, setup moves to the prepare step;
 * otherwise the screen shows a timeout message with a retry button.
 */
package app.captain

import android.view.View
import com.alleno.captain.SetupActivity
import com.alleno.captain.R
import kotlinx.coroutines.withTimeoutOrNull

class SetupTimeoutJob(private val activity: SetupActivity) : Job {
    override suspend operator fun invoke() {
        // A timeout yields null, and so does a fetch that itself returns null, so both lead to the
        // retry branch.
        val result = withTimeoutOrNull(15_000) { CaptainDataLoader.fetch() }

        if (result != null) {
            activity.goToStep(SetupStep.PREPARE)
        } else {
            activity.binding.apply {
                detailText.visibility = View.GONE
                statusText.text = activity.getString(R.string.setup_timeout_message)
                primaryButton.visibility = View.GONE
                actionButton.visibility = View.VISIBLE; actionButton.text = activity.getString(R.string.retry)
                actionButton.setOnClickListener { activity.setupCaptain() }
            }
        }
    }
}
