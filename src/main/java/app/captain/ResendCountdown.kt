/*
 * Disables the resend button and shows the seconds left, ticking once per second, then re-enables
 * it; zero or negative seconds enable it at once.
 */
package app.captain

import com.alleno.captain.LoginActivity
import com.alleno.captain.R
import kotlinx.coroutines.delay

suspend fun LoginActivity.resendCountdown(seconds: Int) {
    var remaining = seconds
    while (remaining > 0) {
        binding.resendButton.isEnabled = false
        binding.resendButton.text = getString(R.string.resend_in, remaining)
        delay(1000)
        remaining--
    }
    binding.resendButton.isEnabled = true
    binding.resendButton.text = getString(R.string.resend_ready)
}
