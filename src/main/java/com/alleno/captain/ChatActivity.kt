package com.alleno.captain

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.captain.ActionClickListener
import app.captain.CaptainApi
import app.captain.ChatClickListener2
import app.captain.ChatLaunchCoroutine
import app.captain.ChatMessage
import app.captain.ChatSendMessageCoroutine
import app.captain.DiffCallback
import app.captain.EditorActionListener
import app.captain.OptionAdapter
import com.google.android.material.button.MaterialButton
import core.AppSupport
import databinding.ChatBinding
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * Chat with the passenger of one booking (extras `booking_id`, `passenger_name`): the messages are
 * fetched at once and every 4 s while the screen is started; typed text and quick replies are sent
 * to the server.
 */
class ChatActivity : AppCompatActivity() {
    @JvmField var bookingId: Long = -1L
    @JvmField var passengerName: String? = null
    /** True while a send runs; the send button is off meanwhile. */
    @JvmField var sending = false
    lateinit var binding: ChatBinding
    lateinit var adapter: OptionAdapter
    /** The quick replies shown now, as (key, label) pairs. */
    private var shownReplies: List<Pair<String, String>> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_chat, null, false)
        binding = ChatBinding(root)
        setContentView(root)
        AppSupport.applyInsets(root)
        bookingId = intent.getLongExtra("booking_id", -1L)
        passengerName = intent.getStringExtra("passenger_name")
        binding.chatTitle.text = passengerName
        @Suppress("UNCHECKED_CAST")
        adapter = OptionAdapter(AsyncDifferConfig.Builder(DiffCallback(0) as DiffUtil.ItemCallback<ChatMessage>).build())
        binding.chatList.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        binding.chatList.adapter = adapter
        binding.chatBack.setOnClickListener(ChatClickListener2(this, 0))
        binding.sendButton.setOnClickListener(ChatClickListener2(this, 1))
        binding.messageInput.setOnEditorActionListener(EditorActionListener(this, 2))
        lifecycleScope.launch { ChatLaunchCoroutine.run(this@ChatActivity) }
    }

    /** Sends the typed text under the custom key; blank input sends nothing. */
    fun sendCustomMessage() {
        val text = binding.messageInput.text?.toString()?.trim().orEmpty()
        if (text.isEmpty()) return
        sendMessage(CUSTOM_KEY, text)
    }

    /** Sends a quick reply (text null) or typed text, one send at a time. */
    fun sendMessage(key: String, text: String?) {
        if (sending) return
        sending = true
        binding.sendButton.isEnabled = false
        lifecycleScope.launch { ChatSendMessageCoroutine.run(key, text, this@ChatActivity) }
    }

    /** Shows one button per quick reply; rebuilt only when the server's list changes. */
    private fun showQuickReplies(replies: List<Pair<String, String>>) {
        if (replies == shownReplies) return
        shownReplies = replies
        binding.quickReplies.removeAllViews()
        for ((key, label) in replies) {
            val button = MaterialButton(this, null, com.google.android.material.R.attr.materialButtonOutlinedStyle)
            button.text = label
            button.setOnClickListener(ActionClickListener(this, 0, key))
            binding.quickReplies.addView(button)
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
        /** The message key under which typed text is sent. */
        const val CUSTOM_KEY = "custom"

        /** Loads the conversation and quick replies and shows them; a failed load leaves the screen as it is. */
        @JvmStatic
        suspend fun fetchMessages(activity: ChatActivity) {
            val response = CaptainApi.requestGet("/api/captain/bookings/${activity.bookingId}/messages")
            val body = response.body
            if (!response.isSuccess || body == null) return
            val messages = ArrayList<ChatMessage>()
            val data = body.optJSONArray("data") ?: JSONArray()
            for (i in 0 until data.length()) {
                val m = data.optJSONObject(i) ?: continue
                messages.add(ChatMessage(m.optLong("id"), m.optBoolean("mine"), m.optString("text")))
            }
            val replies = ArrayList<Pair<String, String>>()
            val quick = body.optJSONArray("quick_replies") ?: JSONArray()
            for (i in 0 until quick.length()) {
                val q = quick.optJSONObject(i) ?: continue
                replies.add(q.optString("key") to q.optString("label"))
            }
            activity.showQuickReplies(replies)
            activity.adapter.submitList(messages) {
                if (messages.isNotEmpty()) activity.binding.chatList.scrollToPosition(messages.size - 1)
            }
        }
    }
}
