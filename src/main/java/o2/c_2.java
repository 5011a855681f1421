/*
 * A continuation with an explicit CoroutineContext. Its step rethrows a failed Result's exception
 * or else passes the resumed value straight through.
 */
package o2;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class c_2 extends app.coroutine.ContinuationBase {
    @Override
    public final Object invokeSuspend(Object o) {
        ResultKt.throwOnFailure(o);
        return o;
    }

    public c_2(Continuation completion, CoroutineContext context) {
        super(completion, context);
    }
}
