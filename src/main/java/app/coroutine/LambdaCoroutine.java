/*
 * A base for coroutine lambdas that also act as Kotlin function objects with a fixed arity of 2.
 */
package app.coroutine;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.FunctionBase;

public abstract class LambdaCoroutine extends ContinuationBase implements FunctionBase {

    public LambdaCoroutine(Continuation<Object> completion) {
        super(completion);
        this.arity = 2;
    }

    @Override
    public final int getArity() {
        return this.arity;
    }

    @Override
    public final String toString() {
        // With no completion the object is printed as a lambda via reflection; once it is bound to
        // a completion it uses the continuation's own text.
        if (this.getCompletion() == null) {
            String render = Reflection.renderLambdaToString(this);
            Intrinsics.checkNotNullExpressionValue(render, "renderLambdaToString(...)");
            return render;
        } else {
            return super.toString();
        }
    }

    public final int arity;
}
