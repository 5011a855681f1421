/*
 * Coroutine body that starts the dashboard's initial loading for a DashboardFragment. invoke
 * builds a fresh copy bound to the given scope through create, then runs it. The body launches
 * three child coroutines in that scope: the booking poll loop, the booking tick loop and the event
 * poll.
 */
package app.captain;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class InitialLoadLambda extends app.coroutine.LambdaCoroutine implements kotlin.jvm.functions.Function2 {

    public final DashboardFragment fragment;
    public Object scope;

    public InitialLoadLambda(DashboardFragment fragment, Continuation continuation) {
        super(continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each invocation gets its own instance, so the scope stored by create belongs to that run
        // alone.
        var lambda = (InitialLoadLambda) create(scope, (Continuation) completion);
        var unit = kotlin.Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        var lambda = new InitialLoadLambda(fragment, continuation);
        lambda.scope = scope;
        return lambda;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows at once if the body was resumed with a failure, so no loaders start.
        kotlin.ResultKt.throwOnFailure(result);
        // Start the three dashboard loaders side by side in this scope.
        CoroutineScope scope = (CoroutineScope) this.scope;
        // launch returns without waiting, so all three loaders run concurrently and are cancelled
        // together with the scope.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> ReloadBookingContinuationKt.pollLoop(fragment, c));
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> RefreshBookingContinuationKt.tickLoop(fragment, c));
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> PollContinuationKt.pollEvents(fragment, c));
        return kotlin.Unit.INSTANCE;
    }
}
