/*
 * Finds the chat screen's six child views under the given root by id and keeps them, with the
 * root, as final fields. One construction after inflation then serves every later access.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alleno.captain.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/** The chat screen's views (activity_chat). */
public final class ChatBinding {
    public final View root;
    public final MaterialButton chatBack;
    public final TextView chatTitle;
    public final RecyclerView chatList;
    public final LinearLayout quickReplies;
    public final TextInputEditText messageInput;
    public final MaterialButton sendButton;

    /**
     * A missing id leaves its field null without error here, while a view of another class throws
     * ClassCastException at the assignment.
     */
    public ChatBinding(View root) {
        this.root = root;
        this.chatBack = root.findViewById(R.id.chatBack);
        this.chatTitle = root.findViewById(R.id.chatTitle);
        this.chatList = root.findViewById(R.id.chatList);
        this.quickReplies = root.findViewById(R.id.quickReplies);
        this.messageInput = root.findViewById(R.id.messageInput);
        this.sendButton = root.findViewById(R.id.sendButton);
    }
}
