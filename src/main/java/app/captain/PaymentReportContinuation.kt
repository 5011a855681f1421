/*
 * Posts a payment report for the prompt's booking and clears the adapter's busy state. It then
 * shows a toast for the network, success or server-message outcome. Finally it sets firstLoad and
 * signals refreshSignal so the dashboard reloads.
 */
package app.captain

import android.content.Context
import com.alleno.captain.R

/** POST payment report to the server. */
suspend fun paymentReport(prompt: PayPrompt, fragment: DashboardFragment, context: Context) {
    val r = CaptainApi.request("/api/captain/bookings/${prompt.bookingId}/payment/report", true, emptyList(), null)
    fragment.adapter.setBusy(false)

    when {
        r.isNetworkError -> showToast(context, fragment.getString(R.string.error_network))
        r.isSuccess -> showToast(context, fragment.getString(R.string.toast_cash_received))
        else -> showToast(context, r.message ?: fragment.getString(R.string.error_generic))
    }

    fragment.firstLoad = true
    fragment.refreshSignal.trySend(Unit)
}
