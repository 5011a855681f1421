/*
 * Continuation for DashboardFragment.pollLoop. On resume it records the result, marks stateBits
 * and re-enters pollLoop with itself.
 */
package app.captain;

public final class ViewModelSuspendContinuation extends app.coroutine.ContinuationBase {
    public Object result;
    public int stateBits;
    public final DashboardFragment fragment;
    public DashboardFragment cachedFragment;

    public ViewModelSuspendContinuation(DashboardFragment fragment, app.coroutine.ContinuationBase continuation) {
        super(continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        stateBits |= 0x80000000;
        fragment.pollLoop(this);
        // Returns the suspension marker whatever pollLoop returns, so the caller waits for a later
        // resume instead of taking a value now.
        return kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
