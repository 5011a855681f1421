package app.captain

import com.alleno.captain.ChatActivity

internal object ChatLaunchCoroutine {
    suspend fun run(activity: ChatActivity) {
        // Passes the activity together with the polling loop, which never returns on its own.
        androidx.lifecycle.O_2.g(
            activity,
            { ChatPollingLoop.run(activity) },
        )
    }
}
