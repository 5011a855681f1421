package app.captain;

public final class ViewModelSuspendContinuation extends p2.c_2 {
    public Object result;
    public int stateBits;
    public final DashboardFragment viewModel;
    public DashboardFragment cachedViewModel;

    public ViewModelSuspendContinuation(DashboardFragment viewModel, p2.c_2 continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object k(Object result) {
        this.result = result;
        stateBits |= 0x80000000;
        // pollLoop's return value is discarded; this resume always reports the suspended marker to
        // its caller.
        DashboardFragment.pollLoop(viewModel, this);
        return o2.a_2.COROUTINE_SUSPENDED;
    }
}
