package app.captain

import android.content.Context
import com.alleno.captain.R

/**
 * "Start trip" tap handler: POST `/trips/{id}/board` with the given bookings,
 * then on success POST `/trips/{id}/status` to `IN_PROGRESS`.
 *
 * Clears the busy flag on [DashboardFragment.adapter], toasts the resulting
 * message (network error / success / API error) and signals
 * [DashboardFragment.refreshSignal].
 *
 * @param trip The trip to board.
 * @return [Unit]; net effects are the toasted message and the busy flip.
 */
suspend fun boardTripAction(trip: ActiveRide, bookings: List<Pair<String, String>>, fragment: DashboardFragment, context: Context) {
    var r = CaptainApi.request("/api/captain/trips/${trip.tripId}/board", true, bookings, null)
    if (r.isSuccess) {
        // Runs only after boarding succeeds, and its result replaces r, so the toast reports the
        // status call whenever boarding worked.
        r = CaptainApi.request("/api/captain/trips/${trip.tripId}/status", true, listOf("status" to "IN_PROGRESS"), null)
    }
    // Busy is cleared on every path, before the toast and the refresh signal.
    fragment.adapter.setBusy(false)
    showToast(context, when {
        // Checked first so a network error always shows the fixed string, never r.message.
        r.isNetworkError -> fragment.getString(R.string.network_error)
        r.isSuccess      -> fragment.getString(R.string.status_in_progress)
        else             -> r.message ?: fragment.getString(R.string.board_failed)
    })
    fragment.refreshSignal.trySend(Unit)
}
