/*
 * Posts the captain's chosen action for an incoming request, then clears the adapter's busy state,
 * shows a result toast and signals the dashboard to refresh.
 */
package app.captain

import android.content.Context
import com.alleno.captain.R

internal suspend fun requestResponder(
    request: IncomingRequest,
    action: String,
    dashboard: DashboardFragment,
    context: Context,
    msgRes: Int
) {
    val response = CaptainApi.request(
        path = "/api/captain/requests/${request.attemptId}/respond",
        post = true,
        listOf("action" to action),
        null
    )
    dashboard.adapter.setBusy(false)
    // A network failure gives the network message, success gives the caller's msgRes string, and
    // other failures give the server's message or a generic error.
    val msg = when {
        response.isNetworkError() -> dashboard.getString(R.string.captain_network_error)
        response.isSuccess() -> dashboard.getString(msgRes)
        else -> response.getMessage() ?: dashboard.getString(R.string.captain_error)
    }
    showToast(context, msg)
    dashboard.refreshSignal.trySend(Unit)
}
