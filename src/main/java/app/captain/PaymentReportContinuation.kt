package app.captain

import android.content.Context
import com.alleno.captain.R

/** POST payment report to the server. */
suspend fun paymentReport(prompt: PayPrompt, f: DashboardFragment, context: Context) {
    val r = CaptainApi.request("/api/captain/bookings/${prompt.bookingId}/payment/report", true, emptyList(), null)
    // Busy is cleared on every outcome.
    f.adapter.setBusy(false)

    when {
        r.isNetworkError -> showToast(context, f.getString(R.string.error_network))
        r.isSuccess -> showToast(context, f.getString(R.string.toast_cash_received))
        else -> showToast(context, r.message ?: f.getString(R.string.error_generic))
    }

    // Runs on every outcome; firstLoad is set before the emit so whatever it triggers sees it.
    f.firstLoad = true
    f.refreshSignal.trySend(Unit)
}
