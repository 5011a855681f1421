package app.coroutine;

import app.util.Checks;
import kotlin.jvm.internal.Reflection;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.FunctionBase;

public abstract class LambdaCoroutine extends ContinuationBase implements FunctionBase {

    public LambdaCoroutine(Continuation<Object> completion) {
        super(completion);
        // Arity is fixed at 2 for every subclass.
        this.arity = 2;
    }

    @Override
    public final int getArity() {
        return this.arity;
    }

    @Override
    public final String toString() {
        // With no completion, the lambda is rendered as text; otherwise the continuation's own
        // toString is used.
        if (this.getCompletion() == null) {
            String render = Reflection.renderLambdaToString(this);
            Checks.expressionValue(render, "renderLambdaToString(...)");
            return render;
        } else {
            return super.toString();
        }
    }

    /** Function2.invoke; subclasses written against the obfuscated base name it f. */
    public abstract Object f(Object p1, Object p2);

    public Object invoke(Object p1, Object p2) { return f(p1, p2); }

    public final int arity;
}
