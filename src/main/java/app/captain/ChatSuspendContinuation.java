/*
 * Continuation holding the state of a suspended ChatActivity.fetchMessages call. When resumed, it
 * stores the result and calls fetchMessages again with itself, so that call can read the stored
 * result and fields.
 */
package app.captain;

import com.alleno.captain.ChatActivity;

public final class ChatSuspendContinuation extends app.coroutine.ContinuationBase {
    public Object result;
    public int stateBits;
    public final ChatActivity activity;
    public ChatActivity cachedActivity;

    public ChatSuspendContinuation(ChatActivity activity, app.coroutine.ContinuationBase continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of stateBits before the call re-enters with this same object.
        stateBits |= 0x80000000;
        return ChatActivity.fetchMessages(activity, this);
    }
}
