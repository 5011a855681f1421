/*
 * Sends the requested online or offline status to the server and applies the outcome to the
 * dashboard. A network or server failure restores the previous state from wasOnline and shows a
 * toast explaining why. Only success keeps the new isOnline. In every case the toggle flag is
 * cleared, generation is incremented, and the dashboard updates its location service, re-renders
 * and signals a refresh.
 */
package app.captain

import android.content.Context
import com.alleno.captain.R

internal suspend fun statusUpdater(
    isOnline: Boolean,
    dashboard: DashboardFragment,
    wasOnline: Boolean,
    context: Context
) {
    val status = if (isOnline) "ONLINE" else "OFFLINE"
    val response = CaptainApi.request(
        path = "/api/captain/status",
        post = true,
        listOf("status" to status),
        null
    )
    dashboard.isToggling = false
    dashboard.generation++
    when {
        response.isNetworkError() -> {
            dashboard.isOnline = wasOnline
            showToast(context, dashboard.getString(R.string.captain_network_error))
        }
        !response.isSuccess() -> {
            dashboard.isOnline = wasOnline
            val msg = response.getMessage() ?: dashboard.getString(R.string.captain_error)
            showToast(context, msg)
        }
        else -> {
            dashboard.isOnline = isOnline
        }
    }
    dashboard.firstLoad = true
    dashboard.updateLocationService()
    dashboard.render()
    dashboard.refreshSignal.trySend(Unit)
}
