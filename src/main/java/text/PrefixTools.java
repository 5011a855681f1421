// Hands on to kotlin.text.StringsKt.
package text;

import kotlin.text.StringsKt;

public final class PrefixTools {
    private PrefixTools() {}

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) { return StringsKt.startsWith(s, prefix, ignoreCase); }
}
