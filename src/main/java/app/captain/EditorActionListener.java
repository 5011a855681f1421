/*
 * Maps keyboard actions to screen actions. Mode 0 requests a login code on Done, mode 1 verifies
 * the code on Done, and any other mode sends a chat message on Send. The listener returns true
 * only when it has acted, so any other action is left to default handling.
 */
package app.captain;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alleno.captain.ChatActivity;
import com.alleno.captain.LoginActivity;

/**
 * Handles IME actions on the login and chat screens; the mode picks the screen and action.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    /**
     * 0 and 1 need a LoginActivity, and any other value needs a ChatActivity. A mismatch throws
     * ClassCastException.
     */
    public final int mode;
    public final androidx.appcompat.app.AppCompatActivity activity;

    public EditorActionListener(final androidx.appcompat.app.AppCompatActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        switch (this.mode) {
            case 0: {
                final LoginActivity loginActivity = (LoginActivity) this.activity;
                final int defaultFlags = LoginActivity.defaultFlags;
                boolean handled = false;
                // Only the Done action requests the code. Enter keys that report another action id
                // are not handled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginActivity.requestOtp();
                    handled = true;
                }
                return handled;
            }
            case 1: {
                final LoginActivity loginActivity = (LoginActivity) this.activity;
                final int defaultFlags2 = LoginActivity.defaultFlags;
                // Done on the code field verifies the code.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginActivity.verifyOtp();
                    return true;
                }
                return false;
            }
            default: {
                final ChatActivity chatActivity = (ChatActivity) this.activity;
                final int default_FLAG = ChatActivity.DEFAULT_FLAG;
                // Only the Send action sends the message.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    chatActivity.sendCustomMessage();
                    return true;
                }
                return false;
            }
        }
    }
}
