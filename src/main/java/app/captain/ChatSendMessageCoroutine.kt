/*
 * Posts a chat message form, a key plus optional text, for the activity's booking, then re-enables
 * sending and reports the outcome.
 */
package app.captain

import com.alleno.captain.ChatActivity
import com.alleno.captain.R

internal object ChatSendMessageCoroutine {
    suspend fun run(key: String, text: String?, activity: ChatActivity) {
        val params = mutableListOf(Pair("key", key))
        if (text != null) {
            params.add(Pair("text", text))
        }
        val result = CaptainApi.request(
            path = "/api/captain/bookings/${activity.bookingId}/messages",
            post = true,
            formFields = params,
            null
        )
        // Sending state is reset before the result is checked, so the button is usable again after
        // a failure as well as after a success.
        activity.sending = false
        activity.binding.sendButton.isEnabled = true
        if (result.isNetworkError()) {
            val message = activity.getString(R.string.captain_network_error)
            showToast(activity, message)
        } else if (!result.isSuccess()) {
            val message = result.getMessage() ?: activity.getString(R.string.captain_chat_send_failed)
            showToast(activity, message)
        } else {
            // The input is cleared only when text was sent; a key-only post leaves it untouched.
            if (text != null) {
                activity.binding.messageInput.setText("")
            }
            ChatActivity.fetchMessages(activity)
        }
    }
}
