package app.captain;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class InitialLoadLambda extends app.coroutine.LambdaCoroutine implements kotlin.jvm.functions.Function2 {

    public final DashboardFragment viewModel;
    public Object scope;

    public InitialLoadLambda(DashboardFragment viewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Runs a fresh copy bound to the given scope, not this instance, and returns unit.
        var lambda = (InitialLoadLambda) create(p1, (Continuation) p2);
        var unit = kotlin.Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        // Each call gets its own instance carrying its scope, so separate launches never share
        // one.
        var lambda = new InitialLoadLambda(viewModel, continuation);
        lambda.scope = scope;
        return lambda;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // Start the three dashboard loaders side by side in this scope.
        CoroutineScope scope = (CoroutineScope) this.scope;
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> ReloadBookingContinuationKt.pollLoop(viewModel, c));
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> RefreshBookingContinuationKt.tickLoop(viewModel, c));
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> PollContinuationKt.pollEvents(viewModel, c));
        return kotlin.Unit.INSTANCE;
    }
}
