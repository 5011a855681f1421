package app.captain

import android.content.Context
import android.os.SystemClock
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.delay
import androidx.lifecycle.lifecycleScope
import com.alleno.captain.R
import kotlinx.coroutines.launch

/** POST FCM test endpoint, wait for a test push newer than the request, then report the outcome. */
suspend fun fcmTest(context: Context, fragment: DashboardFragment) {
    // Taken before the token sync and request, so a push arriving during them still counts.
    val startedAt = SystemClock.elapsedRealtime()
    SessionManager.tokenSyncer.syncFcmToken(context.applicationContext, true)
    val r = CaptainApi.request("/api/captain/app/fcm-test", true, emptyList(), null)
    val code = r.body?.optString("code") ?: ""
    var testPushReached = false
    if (r.isSuccess && code == "OK") {
        // elapsed counts only the delays, so the loop makes at most 24 checks.
        var elapsed = 0L
        // Wait up to 12 s, checking every 500 ms, for a push that arrived after the test started
        while (elapsed < 12000L && !testPushReached) {
            delay(500L)
            elapsed += 500L
            testPushReached = SyncState.lastTestAt >= startedAt
        }
    }

    fragment.alertTestRunning = false
    // With no view, nothing is shown and render is skipped, but the flag is already reset.
    if (fragment.binding == null) return

    when {
        r.isNetworkError -> app.captain.showToast(context, fragment.getString(R.string.error_network))
        !r.isSuccess -> app.captain.showToast(context, r.message ?: fragment.getString(R.string.error_generic))
        code == "OK" && testPushReached -> app.captain.showToast(context, fragment.getString(R.string.toast_fcm_test_ok))

        // OK but no push within the wait: offer logout. Skipped when the fragment has no context.
        code == "OK" -> {
            fragment.context?.let { ctx ->
                AlertDialog.Builder(ctx)
                    .setTitle(R.string.dialog_fcm_alive_title)
                    .setMessage(R.string.dialog_fcm_alive_msg)
                    .setNegativeButton(R.string.menu_logout, null)
                    .setPositiveButton(R.string.dialog_logout_confirm) { _, _ -> fragment.viewLifecycleOwner.lifecycleScope.launch { logoutAction(fragment.requireActivity(), fragment) } }
                    .show()
            }
        }

        else -> {
            val reason = r.body?.optString("reason") ?: ""
            val msg = r.message ?: fragment.getString(R.string.error_generic)
            // A message "Timeout" with reason "no_token" gives "Timeout (no_token)".
            val suffix = if (reason.isNotBlank()) " ($reason)" else ""
            val body = fragment.getString(R.string.toast_fcm_test_failed, msg + suffix)
            AlertDialog.Builder(context)
                .setTitle(R.string.dialog_fcm_title)
                .setMessage(body)
                .setPositiveButton(R.string.btn_close, null)
                .show()
        }
    }

    fragment.render()
}
