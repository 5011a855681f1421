/*
 * Fetches chat messages at once, then again every four seconds until the calling coroutine is
 * cancelled.
 */
package app.captain

import com.alleno.captain.ChatActivity
import kotlinx.coroutines.delay

internal object ChatPollingLoop {
    suspend fun run(activity: ChatActivity) {
        ChatActivity.fetchMessages(activity)
        while (true) {
            delay(4000L)
            ChatActivity.fetchMessages(activity)
        }
    }
}
