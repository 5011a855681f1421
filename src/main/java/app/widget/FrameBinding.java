package app.widget;

import android.widget.FrameLayout;
import android.widget.TextView;

/** The views of one chat message row (item_chat_message): the full-width frame and its bubble. */
public final class FrameBinding {
    public final FrameLayout root;
    public final TextView tvMessage;

    public FrameBinding(FrameLayout root, TextView tvMessage) {
        this.root = root;
        this.tvMessage = tvMessage;
    }
}
