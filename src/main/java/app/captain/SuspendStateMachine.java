/*
 * Continuation that re-enters CaptainApi.fetchSession when resumed, keeping the resume value and a
 * step counter.
 */
package app.captain;

/** Continuation of {@link CaptainApi#fetchSession}. */
public final class SuspendStateMachine extends app.coroutine.ContinuationBase {
    public Object result;
    public int state;
    public final CaptainApi api;

    public SuspendStateMachine(CaptainApi api, app.coroutine.ContinuationBase completion) {
        super(completion);
        this.api = api;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of state and stores the resume value, then passes this same object back
        // into fetchSession.
        this.state |= Integer.MIN_VALUE;
        return api.fetchSession(this);
    }
}
