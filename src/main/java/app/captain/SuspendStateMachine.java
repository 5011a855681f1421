package app.captain;

/** Continuation of {@link CaptainApi#fetchSession}. */
public final class SuspendStateMachine extends app.coroutine.ContinuationBase {
    public Object result;
    public int state;
    public final CaptainApi this$0;

    public SuspendStateMachine(CaptainApi this$0, app.coroutine.ContinuationBase completion) {
        super(completion);
        this.this$0 = this$0;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // result must be stored and the sign bit of state set before fetchSession is re-entered
        // with this object.
        this.state |= Integer.MIN_VALUE;
        return this$0.fetchSession(this);
    }
}
