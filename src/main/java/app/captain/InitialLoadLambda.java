package app.captain;

public final class InitialLoadLambda extends p2.h_2 implements v2.p_2 {

    public final DashboardFragment viewModel;
    public Object scope;

    public InitialLoadLambda(DashboardFragment viewModel, n2.d_2 continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object f(Object p1, Object p2) {
        // Runs a fresh copy bound to the given scope, not this instance, and returns unit.
        var lambda = (InitialLoadLambda) i((E2.t_2) p1, (n2.d_2) p2);
        var unit = k2.i.a;
        lambda.k(unit);
        return unit;
    }

    @Override
    public final n2.d_2 i(Object scope, n2.d_2 continuation) {
        // Each call gets its own instance carrying its scope, so separate launches never share
        // one.
        var lambda = new InitialLoadLambda(viewModel, continuation);
        lambda.scope = scope;
        return lambda;
    }

    @Override
    public final Object k(Object result) {
        h3.e_2.B(result);
        // Start the three dashboard loaders side by side in this scope.
        E2.t_2 scope = (E2.t_2) this.scope;
        E2.w_2.l(scope, null, new ReloadBookingContinuation(viewModel, null), 3);
        E2.w_2.l(scope, null, new RefreshBookingContinuation(viewModel, null), 3);
        E2.w_2.l(scope, null, new PollContinuation(viewModel, null), 3);
        return k2.i.a;
    }
}
