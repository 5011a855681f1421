package app.captain

import android.app.Activity
import android.content.Intent
import androidx.core.content.edit
import core.Prefs
import com.alleno.captain.LoginActivity

/**
 * Driver intends to log out. Calls [SessionManager.logout]. On success the
 * FCM-synced marker and the pending-notice flag are cleared, the
 * LoginActivity is opened in a new, cleared task and this activity is
 * finished. On failure, toasts an error string.
 */
suspend fun logoutAction(activity: Activity, host: androidx.fragment.app.Fragment) {
    val ok = SessionManager.tokenSyncer.logout(activity.applicationContext)
    if (ok) {
        // Both keys are cleared only after a successful logout; on failure they stay as they were.
        Prefs.sp.edit { putString("fcm_synced_token", null) }
        Prefs.sp.edit { putString("pending_notice", null) }
        val intent = Intent(activity, LoginActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finish()
    } else {
        showToast(activity, host.getString(com.alleno.captain.R.string.logout_failed))
    }
}
