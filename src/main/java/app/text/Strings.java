// Hands on to kotlin.jvm.internal.Intrinsics and kotlin.text.StringsKt.
package app.text;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class Strings {
    private Strings() {}

    public static boolean same(Object a, Object b) { return Intrinsics.areEqual(a, b); }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) { return StringsKt.startsWith(s, prefix, ignoreCase); }
}
