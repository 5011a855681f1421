/*
 * Warms up the setup WebView first, then advances setup to the notifications step.
 */
package app.captain

import com.alleno.captain.SetupActivity

internal object SetupNotificationsRoutine {
    suspend fun run(activity: SetupActivity) {
        SetupActivity.warmUpWebView(activity)
        activity.goToStep(SetupStep.NOTIFICATIONS)
    }
}
