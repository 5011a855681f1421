/*
 * Logs in with a phone number and one-time code, then fetches the session and opens the main
 * screen in a fresh task. It sets apply-only mode when the captain is not approved; failures end
 * loading and show an error instead.
 */
package app.captain

import android.content.Intent
import android.webkit.CookieManager
import com.alleno.captain.LoginActivity
import com.alleno.captain.MainActivity
import com.alleno.captain.R
import core.Prefs

suspend fun verifyOtpLogin(phone: String, otp: String, activity: LoginActivity) {
    val result = CaptainApi.request(
        path = "/api/captain/login",
        post = true,
        formFields = listOf("phone_number" to phone, "otp_code" to otp)
    )
    if (result.isNetworkError()) {
        activity.setLoading(false)
        activity.showError(activity.getString(R.string.network_error))
        return
    }
    val body = result.body
    if (body == null || !body.optBoolean("success", false)) {
        activity.setLoading(false)
        activity.showError(result.getMessage() ?: activity.getString(R.string.something_went_wrong))
        return
    }
    // Runs only after a confirmed successful login, so a failed attempt leaves the stored token in
    // place.
    CaptainApi.csrfToken = null
    val session = CaptainApi.fetchSession()
    CookieManager.getInstance().flush()
    Prefs.sp.edit().putBoolean("was_logged_in", true).apply()
    Prefs.sp.edit().putString("captain_name", session?.name).apply()
    // Without a session the captain is treated as approved.
    val approved = session == null || session.approvalStatus.equals("APPROVED", ignoreCase = true)
    val next = Intent(activity, MainActivity::class.java).apply {
        // Clearing the task removes the login screen from the back stack, and finish() below ends
        // it as well.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        putExtra("apply_only", !approved)
    }
    activity.startActivity(next)
    activity.finish()
}
