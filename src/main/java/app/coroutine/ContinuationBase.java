package app.coroutine;

import app.util.Checks;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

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
        // A null completion leaves context null, so a later getContext fails in Checks.notNull.
        this(completion, completion != null ? completion.getContext() : null);
    }

    @Override
    public final CoroutineContext getContext() {
        CoroutineContext _context = this.context;
        Checks.notNull(_context);
        return _context;
    }

    @Override
    public final void releaseIntercepted() {
        Continuation<Object> intercepted = this.intercepted;
        // There is nothing to detach when nothing was intercepted or when the continuation
        // intercepted itself.
        if ((intercepted != null) && (intercepted != this)) {
            CoroutineContext context = this.context;
            Checks.notNull(context);
            CoroutineContext.Element element = context.get(ContinuationInterceptor.Key);
            // The context must contain a ContinuationInterceptor at this point.
            Checks.notNull(element);
            // Wait while the intercepted continuation is claimed, then
            // detach the waiter it holds, if any.
            // This spins without sleeping or yielding until the claim is released.
            ((ContinuationInterceptor) element).releaseInterceptedContinuation(intercepted);
        }
        // The sentinel is stored on every call, including when nothing was intercepted.
        this.intercepted = kotlin.coroutines.jvm.internal.CompletedContinuation.INSTANCE;
    }

    /** The state-machine step; subclasses written against the obfuscated base name it k. */
    public abstract Object k(Object result);

    @Override
    public Object invokeSuspend(Object result) { return k(result); }

    public transient Continuation<Object> intercepted;
    public final CoroutineContext context;
}
