/*
 * Click listener for ChatActivity controls whose action code picks the behavior: 0 closes the
 * activity, and any other value sends a custom message.
 */
package app.captain;

import android.view.View;

import com.alleno.captain.ChatActivity;

public final class ChatClickListener2 implements View.OnClickListener {

    public final ChatActivity activity;
    public final int action;

    public ChatClickListener2(ChatActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.finish();
                break;
            default:
                activity.sendCustomMessage();
                break;
        }
    }
}
