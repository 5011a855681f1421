/*
 * Wraps a rating prompt as a list item labelled "rate:" plus the booking id. Equality and hash
 * follow the prompt's own equals and hashCode, so one booking keeps its label while the item's
 * content can change.
 */
package app.captain;

import kotlin.jvm.internal.Intrinsics;

/** List item for a rating prompt. */
public final class RateAction extends Action {
    public final RatePrompt rate;

    public RateAction(RatePrompt rate) {
        super("rate:" + rate.bookingId);
        Intrinsics.checkNotNullParameter(rate, "rate");
        this.rate = rate;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RateAction)) {
            return false;
        }
        return Intrinsics.areEqual(this.rate, ((RateAction) obj).rate);
    }

    @Override // java.lang.Object
    public int hashCode() {
        return this.rate.hashCode();
    }

    @Override // java.lang.Object
    public String toString() {
        return "Rate(rate=" + this.rate + ")";
    }
}
