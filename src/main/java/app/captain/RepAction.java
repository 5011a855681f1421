/*
 * Wraps a Reputation value as a list item whose label is always "rep". Equality and hash follow
 * the wrapped value.
 */
package app.captain;

import kotlin.jvm.internal.Intrinsics;

/** List item for the reputation card. */
public final class RepAction extends Action {
    public final Reputation rep;

    public RepAction(Reputation rep) {
        super("rep");
        // A null reputation fails here with Kotlin's null-parameter exception.
        Intrinsics.checkNotNullParameter(rep, "rep");
        this.rep = rep;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RepAction)) {
            return false;
        }
        return Intrinsics.areEqual(this.rep, ((RepAction) obj).rep);
    }

    @Override // java.lang.Object
    public int hashCode() {
        return this.rep.hashCode();
    }

    @Override // java.lang.Object
    public String toString() {
        return "Rep(rep=" + this.rep + ")";
    }
}
