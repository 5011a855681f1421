/*
 * Runs chat polling while the activity is started; repeatOnLifecycle cancels it on stop and
 * relaunches it on the next start.
 */
package app.captain

import androidx.lifecycle.repeatOnLifecycle
import com.alleno.captain.ChatActivity

internal object ChatLaunchCoroutine {
    suspend fun run(activity: ChatActivity) {
        activity.repeatOnLifecycle(
            androidx.lifecycle.Lifecycle.State.STARTED,
            { ChatPollingLoop.run(activity) },
        )
    }
}
