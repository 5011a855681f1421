/*
 * Continuation holding the state of a suspended DashboardFragment.refreshDashboard call. On resume
 * it stores the result, flags stateBits and re-enters refreshDashboard with itself.
 */
package app.captain;

public final class ViewModelWaitContinuation extends app.coroutine.ContinuationBase {
    public Object result;
    public int stateBits;
    public final DashboardFragment fragment;
    public DashboardFragment cachedFragment;

    public ViewModelWaitContinuation(DashboardFragment fragment, app.coroutine.ContinuationBase continuation) {
        super(continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        stateBits |= 0x80000000;
        return fragment.refreshDashboard(this);
    }
}
