/*
 * Posts a COMPLETED status for an active ride and clears busy state, then sets firstLoad before
 * handling the outcome. On success it shows a dialog whose negative button hands the fragment to
 * ResetDialogListener; otherwise it shows a toast. A refresh is signalled on every path.
 */
package app.captain

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.alleno.captain.R

suspend fun completeTrip(trip: ActiveRide, fragment: DashboardFragment, context: Context) {
    val result = CaptainApi.request(
        path = "/api/captain/trips/${trip.tripId}/status",
        post = true,
        formFields = listOf("status" to "COMPLETED")
    )
    fragment.adapter.setBusy(false)
    fragment.firstLoad = true
    when {
        result.isNetworkError() -> showToast(context, fragment.getString(R.string.network_error))
        result.isSuccess() -> {
            AlertDialog.Builder(context)
                .setTitle(R.string.trip_completed_title)
                .setMessage(R.string.trip_completed_message)
                .setPositiveButton(R.string.trip_completed_confirm, null)
                .setNegativeButton(R.string.reset_location_button, ResetDialogListener(fragment))
                .show()
        }
        else -> showToast(context, result.getMessage() ?: fragment.getString(R.string.something_went_wrong))
    }
    fragment.refreshSignal.trySend(Unit)
}
