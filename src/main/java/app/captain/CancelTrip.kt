/*
 * Posts a CANCELLED status for a published trip and clears the adapter's busy state. On success it
 * drops the trip from the fragment's schedule locally and re-renders, so the trip disappears
 * before any reload.
 */
package app.captain

import android.content.Context
import com.alleno.captain.R

suspend fun cancelTrip(trip: PublishedTrip, fragment: DashboardFragment, context: Context) {
    val result = CaptainApi.request(
        path = "/api/captain/trips/${trip.tripId}/status",
        post = true,
        formFields = listOf("status" to "CANCELLED")
    )
    fragment.adapter.setBusy(false)
    when {
        result.isNetworkError() -> showToast(context, fragment.getString(R.string.network_error))
        result.isSuccess() -> {
            fragment.schedule = fragment.schedule.filterNot { it.tripId == trip.tripId }
            showToast(context, fragment.getString(R.string.trip_cancelled))
            fragment.render()
        }
        else -> showToast(context, result.getMessage() ?: fragment.getString(R.string.something_went_wrong))
    }
    // Runs on every path, including network errors, so the dashboard always queues a full refresh.
    fragment.firstLoad = true
    fragment.refreshSignal.trySend(Unit)
}
