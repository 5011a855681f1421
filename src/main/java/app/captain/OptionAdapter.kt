/*
 * Shows chat messages in a list and styles each row by whether the message is the user's own.
 * ListAdapter works out list changes with the supplied diff config. onCreateViewHolder inflates
 * one bubble layout and wraps its root and message text view in a binding. onBindViewHolder then
 * sets the text, bubble background, text colour and alignment for each message.
 */
package app.captain

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import androidx.viewbinding.ViewBindings
import app.widget.FrameBinding
import com.alleno.captain.R

class OptionAdapter(
    diffConfig: AsyncDifferConfig<ChatMessage>
) : ListAdapter<ChatMessage, FrameHolder>(diffConfig) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrameHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_message, parent, false)
        // Fails at creation with the resource name if the layout lacks the text view, rather than
        // failing later on a null view.
        val tvMessage: TextView = ViewBindings.findChildViewById(view, R.id.tvMessage)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.tvMessage)
            )
        // The cast requires the layout root to be a FrameLayout, which the gravity change in
        // onBindViewHolder also depends on.
        return FrameHolder(FrameBinding(view as FrameLayout, tvMessage))
    }

    override fun onBindViewHolder(holder: FrameHolder, position: Int) {
        val message = getItem(position)
        val context = (holder.binding.root as FrameLayout).getContext()
        val tv = holder.binding.tvMessage as TextView
        tv.setText(message.text)
        val isMine = message.isMine
        val bgRes = if (isMine) R.drawable.bg_chat_bubble_mine else R.drawable.bg_chat_bubble_supervisor
        tv.setBackgroundResource(bgRes)
        val color = if (isMine) {
            context.getColor(R.color.captain_on_primary)
        } else {
            context.getColor(R.color.captain_text)
        }
        tv.setTextColor(color)
        // Every branch is set on each bind because recycled holders keep the background, colour
        // and params of the message they showed before.
        val lp = tv.getLayoutParams() as FrameLayout.LayoutParams
        // End-aligned for own messages, start-aligned otherwise
        lp.gravity = if (isMine) Gravity.END else Gravity.START
        // Setting the params back makes the changed gravity take effect in the next layout pass.
        tv.setLayoutParams(lp)
    }
}
