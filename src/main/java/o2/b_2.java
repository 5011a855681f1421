/*
 * A restricted coroutine step that rethrows a failed Result's exception and otherwise returns the
 * resumed value unchanged.
 */
package o2;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import app.coroutine.RestrictedCoroutine;

public final class b_2 extends RestrictedCoroutine {
    @Override
    public final Object invokeSuspend(Object o) {
        ResultKt.throwOnFailure(o);
        return o;
    }

    public b_2(Continuation completion) {
        super(completion);
    }
}
