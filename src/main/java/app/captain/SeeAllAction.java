/*
 * List item carrying a tag and a count for a see-all row, with a label of "seeall:" plus the tag.
 * One tag keeps one label, but equality and hash also include the count, so items with a changed
 * count are unequal.
 */
package app.captain;

import kotlin.jvm.internal.Intrinsics;

/** Opens a full list sheet for a tag. */
public final class SeeAllAction extends Action {
    public final int count;
    public final String tag;

    public SeeAllAction(String tag, int count) {
        // String.concat throws on a null argument, so a null tag fails here.
        super("seeall:".concat(tag));
        this.tag = tag;
        this.count = count;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SeeAllAction)) {
            return false;
        }
        SeeAllAction seeAllAction = (SeeAllAction) obj;
        if (!Intrinsics.areEqual(this.tag, seeAllAction.tag)) {
            return false;
        }
        return this.count == seeAllAction.count;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return Integer.hashCode(this.count) + (this.tag.hashCode() * 31);
    }

    @Override // java.lang.Object
    public String toString() {
        return "SeeAll(tag=" + this.tag + ", count=" + this.count + ")";
    }
}
