package app.coroutine;

import app.dispatch.InterceptedContinuation;
import app.dispatch.Markers;
import app.flow.Waiter;
import app.util.Checks;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;

/**
 * The coroutine context is taken from completion unless it is given. getContext requires it to be
 * non-null.
 */
public abstract class ContinuationBase extends BaseContinuation {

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
            InterceptedContinuation dispatched = (InterceptedContinuation) intercepted;
            AtomicReferenceFieldUpdater updater = InterceptedContinuation.waiterUpdater;
            // This spins without sleeping or yielding until the claim is released.
            while (updater.get(dispatched) == Markers.CLAIMED) {}
            Object current = updater.get(dispatched);
            Waiter waiter;
            if (current instanceof Waiter) {
                waiter = (Waiter) current;
            } else {
                waiter = null;
            }
            if (waiter != null) {
                waiter.detach();
            }
        }
        // The sentinel is stored on every call, including when nothing was intercepted.
        this.intercepted = Sentinels.INSTANCE;
    }

    public transient Continuation<Object> intercepted;
    public final CoroutineContext context;
}
