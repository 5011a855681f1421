/*
 * A continuation object that stores the resumed result and re-enters SessionManager.syncFcmToken
 * with itself, passing null and false as the other arguments.
 */
package app.captain;

public final class LoadContinuation extends app.coroutine.ContinuationBase {
    public boolean started;
    public int label;
    public final SessionManager owner;
    public Object result;
    public String param;

    public LoadContinuation(SessionManager sessionManager, app.coroutine.ContinuationBase continuation) {
        super(continuation);
        this.owner = sessionManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of label is set before re-entry; the other bits are kept.
        this.label |= 0x80000000;
        return owner.syncFcmToken(null, false, this);
    }
}
