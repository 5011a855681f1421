/*
 * An Action under the key "empty" that carries a title and body text and compares by both strings.
 */
package app.captain;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyState extends Action {
    public final String title;
    public final String text;

    public EmptyState(String title, String text) {
        super("empty");
        this.title = title;
        this.text = text;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EmptyState)) {
            return false;
        }
        EmptyState empty = (EmptyState) obj;
        // areEqual accepts null on either side, so two instances with null titles still match
        // here.
        if (!Intrinsics.areEqual(this.title, empty.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.text, empty.text)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The title hash is multiplied by 31 before the text hash is added, so swapping the two
        // strings normally changes the result.
        return this.text.hashCode() + (this.title.hashCode() * 31);
    }

    public final String toString() {
        return "Empty(title=" + this.title + ", text=" + this.text + ')';
    }
}
