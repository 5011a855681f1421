/*
 * Posts a payment action for one booking, clears the adapter's busy state, shows a toast for the
 * outcome, then asks the dashboard to reload.
 */
package app.captain

import android.content.Context
import com.alleno.captain.R

class PaymentActionJob(
    private val fragment: DashboardFragment, private val bookingId: String,
    private val action: String, private val context: Context,
) : Job {
    override suspend operator fun invoke() {
        val r = CaptainApi.request("/api/captain/bookings/$bookingId/payment",
            true, listOf("action" to action), null)
        fragment.adapter.setBusy(false)
        when {
            r.isNetworkError -> {
                showToast(context, fragment.getString(R.string.error_network))
            }
            r.isSuccess -> {
                showToast(context, fragment.getString(R.string.success_generic))
            }
            else -> {
                // When the response carries a message, the toast shows it; otherwise it shows the
                // generic error text.
                showToast(context, r.message ?: fragment.getString(R.string.error_generic))
            }
        }
        // Both outcomes reach this point, and firstLoad is set before the signal, so the refresh
        // runs as a first load.
        fragment.firstLoad = true
        fragment.refreshSignal.trySend(Unit)
    }
}
