/*
 * A base for coroutines with restricted suspension, whose context is always EmptyCoroutineContext.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public abstract class RestrictedCoroutine extends kotlin.coroutines.jvm.internal.BaseContinuationImpl {

    public RestrictedCoroutine(Continuation<Object> completion) {
        super(completion);
        // A null completion is accepted, but any completion whose context is not the
        // EmptyCoroutineContext instance is rejected with IllegalArgumentException.
        if ((completion != null) && (completion.getContext() != EmptyCoroutineContext.INSTANCE)) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
        }
    }

    @Override
    public final CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

}
