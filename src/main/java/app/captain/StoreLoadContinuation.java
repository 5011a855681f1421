/*
 * Continuation holding the state of a suspended SessionManager.logout call. When resumed, it
 * stores the result, marks stateBits and re-enters logout with a null first argument and itself.
 */
package app.captain;

import android.content.Context;

public final class StoreLoadContinuation extends app.coroutine.ContinuationBase {
    public Object result;
    public int stateBits;
    public final SessionManager store;
    public SessionManager owner;
    public Context context;

    public StoreLoadContinuation(SessionManager store, app.coroutine.ContinuationBase continuation) {
        super(continuation);
        this.store = store;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        stateBits |= 0x80000000;
        return store.logout(null, this);
    }
}
