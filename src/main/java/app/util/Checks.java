// Hands on to kotlin.jvm.internal.Intrinsics.
package app.util;

import kotlin.jvm.internal.Intrinsics;

public final class Checks {
    private Checks() {}

    public static void param(Object value, String name) { Intrinsics.checkNotNullParameter(value, name); }

    public static void fail(String name) { Intrinsics.throwUninitializedPropertyAccessException(name); }

    public static boolean equal(Object a, Object b) { return Intrinsics.areEqual(a, b); }

    public static void notNull(Object value) { Intrinsics.checkNotNull(value); }

    public static void expressionValue(Object value, String expression) { Intrinsics.checkNotNullExpressionValue(value, expression); }
}
