/*
 * Continuation holding the state of a suspended DashboardFragment.refreshStatus call. On resume it
 * stores the result, sets the top bit of stateBits and re-enters refreshStatus with itself.
 */
package app.captain;

public final class TripsSuspendContinuation extends app.coroutine.ContinuationBase {
    public Object result;
    public int stateBits;
    public final DashboardFragment fragment;
    public DashboardFragment cachedFragment;
    public int label;

    public TripsSuspendContinuation(DashboardFragment fragment, app.coroutine.ContinuationBase continuation) {
        super(continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        stateBits |= 0x80000000;
        return fragment.refreshStatus(this);
    }
}
