// Hands on to kotlin.text.StringsKt.
package text;

import kotlin.text.StringsKt;

public final class TextTools {
    private TextTools() {}

    public static CharSequence trim(CharSequence s) { return StringsKt.trim(s); }

    public static boolean isBlank(CharSequence s) { return StringsKt.isBlank(s); }
}
