package app.captain

import android.content.Context
import android.os.SystemClock
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.delay
import androidx.lifecycle.lifecycleScope
import com.alleno.captain.R
import kotlinx.coroutines.launch

/** POST FCM test endpoint, wait for a poll newer than the request, then report the outcome. */
suspend fun fcmTest(context: Context, f: DashboardFragment) {
    // Taken before the token sync and request, so a poll arriving during them still counts.
    val t0 = SystemClock.elapsedRealtime()
    SessionManager.tokenSyncer.syncFcmToken(context.applicationContext, true)
    val r = CaptainApi.request("/api/captain/app/fcm-test", true, emptyList(), null)
    val code = r.body?.optString("code") ?: ""
    var pollReached = false
    if (r.isSuccess && code == "OK") {
        // elapsed counts only the delays, so the loop makes at most 24 checks.
        var elapsed = 0L
        // Wait up to 12 s, checking every 500 ms, for a poll that arrived after the test started
        while (elapsed < 12000L && !pollReached) {
            delay(500L)
            elapsed += 500L
            pollReached = SyncState.lastTestAt >= t0
        }
    }

    f.alertTestRunning = false
    // With no view, nothing is shown and render is skipped, but the flag is already reset.
    if (f.binding == null) return

    when {
        r.isNetworkError -> app.captain.showToast(context, f.getString(R.string.error_network))
        !r.isSuccess -> app.captain.showToast(context, r.message ?: f.getString(R.string.error_generic))
        code == "OK" && pollReached -> app.captain.showToast(context, f.getString(R.string.toast_fcm_test_ok))

        // OK but no poll within the wait: offer logout. Skipped when the fragment has no context.
        code == "OK" -> {
            f.context?.let { ctx ->
                AlertDialog.Builder(ctx)
                    .setTitle(R.string.dialog_fcm_alive_title)
                    .setMessage(R.string.dialog_fcm_alive_msg)
                    .setNegativeButton(R.string.menu_logout, null)
                    .setPositiveButton(R.string.dialog_logout_confirm) { _, _ -> f.viewLifecycleOwner.lifecycleScope.launch { logoutAction(f.requireActivity(), f) } }
                    .show()
            }
        }

        else -> {
            val reason = r.body?.optString("reason") ?: ""
            val msg = r.message ?: f.getString(R.string.error_generic)
            // A message "Timeout" with reason "no_token" gives "Timeout (no_token)".
            val suffix = if (reason.isNotBlank()) " ($reason)" else ""
            val body = f.getString(R.string.toast_fcm_test_failed, msg + suffix)
            AlertDialog.Builder(context)
                .setTitle(R.string.dialog_fcm_title)
                .setMessage(body)
                .setPositiveButton(R.string.btn_close, null)
                .show()
        }
    }

    f.render()
}
