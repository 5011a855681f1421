// Hands on to kotlin.text.StringsKt.
package text;

import kotlin.text.StringsKt;

public final class NumberTools {
    private NumberTools() {}

    public static Long toLongOrNull(String s) { return StringsKt.toLongOrNull(s); }
}
