/*
 * Requests a one-time login code for a phone number. When the reply reports success, it locks the
 * number input, switches the login screen into code-entry mode and starts the resend countdown in
 * the activity's lifecycle scope.
 */
package app.captain

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.alleno.captain.LoginActivity
import com.alleno.captain.R
import kotlinx.coroutines.launch

suspend fun sendOtp(phone: String, activity: LoginActivity) {
    val result = CaptainApi.request(
        path = "/api/captain/request-otp",
        post = true,
        formFields = listOf("phone_number" to phone)
    )
    activity.setLoading(false)
    val body = result.body
    when {
        result.isNetworkError() -> {
            activity.showError(activity.getString(R.string.network_error))
            return
        }
        // An HTTP success alone is not enough: the body's own success flag must be true, and a
        // missing body counts as failure.
        body == null || !body.optBoolean("success", false) -> {
            activity.showError(result.getMessage() ?: activity.getString(R.string.something_went_wrong))
            return
        }
        else -> {
            val resendSeconds = body.optInt("resend_in", 30)
            activity.inputLocked = true
            activity.binding.phoneInput.isEnabled = false
            activity.binding.codeLayout.visibility = View.VISIBLE
            activity.binding.codeInput.requestFocus()
            activity.binding.resendButton.visibility = View.VISIBLE
            activity.binding.changeNumberButton.visibility = View.VISIBLE
            activity.binding.primaryButton.text = activity.getString(R.string.sending_code)
            // Cancelling any earlier job keeps two countdowns from writing to the same button
            // after a repeated send.
            activity.resendCountdownJob?.cancel()
            activity.resendCountdownJob = activity.lifecycleScope.launch { activity.resendCountdown(resendSeconds) }
            val devCode = body.optString("dev_test_code")
            val devMode = body.optBoolean("dev_mode", false)
            // The test code is shown through the error view only when both dev fields are present,
            // after any server message.
            if (devMode && devCode.isNotBlank()) {
                activity.showError(listOfNotNull(result.getMessage(), devCode).joinToString(" "))
            }
        }
    }
}
