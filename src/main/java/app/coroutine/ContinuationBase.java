package app.coroutine;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;

/**
 * The coroutine context is taken from completion unless it is given. getContext requires it to be
 * non-null.
 */
public abstract class ContinuationBase extends kotlin.coroutines.jvm.internal.BaseContinuationImpl {

    public ContinuationBase(Continuation<Object> completion, CoroutineContext context) {
        super(completion);
        this.context = context;
    }

    public ContinuationBase(Continuation<Object> completion) {
        // A null completion leaves context null, so a later getContext fails in Intrinsics.checkNotNull.
        this(completion, completion != null ? completion.getContext() : null);
    }

    @Override
    public final CoroutineContext getContext() {
        CoroutineContext context = this.context;
        Intrinsics.checkNotNull(context);
        return context;
    }

    @Override
    public final void releaseIntercepted() {
        Continuation<Object> intercepted = this.intercepted;
        // There is nothing to detach when nothing was intercepted or when the continuation
        // intercepted itself.
        if ((intercepted != null) && (intercepted != this)) {
            CoroutineContext context = this.context;
            Intrinsics.checkNotNull(context);
            CoroutineContext.Element element = context.get(ContinuationInterceptor.Key);
            // The context must contain a ContinuationInterceptor at this point.
            Intrinsics.checkNotNull(element);
            // Wait while the intercepted continuation is claimed, then
            // detach the waiter it holds, if any.
            // This spins without sleeping or yielding until the claim is released.
            ((ContinuationInterceptor) element).releaseInterceptedContinuation(intercepted);
        }
        // The sentinel is stored on every call, including when nothing was intercepted.
        this.intercepted = kotlin.coroutines.jvm.internal.CompletedContinuation.INSTANCE;
    }


    public transient Continuation<Object> intercepted;
    public final CoroutineContext context;
}
