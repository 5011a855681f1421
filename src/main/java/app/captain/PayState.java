/*
 * An Action keyed "pay:" plus the prompt's booking id, which wraps one PayPrompt and compares by
 * it.
 */
package app.captain;

import kotlin.jvm.internal.Intrinsics;

public final class PayState extends Action {
    public final PayPrompt pay;

    public PayState(PayPrompt pay) {
        // A null pay fails here while the key is built. Prompts for one booking share a key even
        // when they are unequal.
        super("pay:" + pay.bookingId);
        this.pay = pay;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PayState)) {
            return false;
        }
        return Intrinsics.areEqual(this.pay, ((PayState) obj).pay);
    }

    public final int hashCode() {
        return this.pay.hashCode();
    }

    public final String toString() {
        return "Pay(pay=" + this.pay + ')';
    }
}
