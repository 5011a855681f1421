/*
 * Holds one dashboard activity row: a title and detail text, an optional timestamp and amount, and
 * a star count. It has value-based equals, hashCode and toString.
 */
package app.captain;

import kotlin.jvm.internal.Intrinsics;

/**
 * One recent activity row in the dashboard.
 */
public final class ActivityEvent {
    public final String title;
    public final String detail;

    /** Epoch ms of the event, when known. */
    public final Long atMs;
    /**
     * May be null. hashCode counts a null amount as 0.
     */
    public final Double amount;

    public final int stars;

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ActivityEvent)) return false;
        ActivityEvent that = (ActivityEvent) other;
        // equals accepts a null title or detail, but hashCode calls hashCode on both, so hashing
        // needs them to be non-null.
        if (!Intrinsics.areEqual(this.title, that.title)) return false;
        if (!Intrinsics.areEqual(this.detail, that.detail)) return false;
        if (!Intrinsics.areEqual(this.atMs, that.atMs)) return false;
        if (!Intrinsics.areEqual(this.amount, that.amount)) return false;
        return this.stars == that.stars;
    }

    @Override
    public final String toString() {
        return "ActivityEvent(title=" + this.title + ", detail=" + this.detail + ", atMs=" + this.atMs + ", amount=" + this.amount + ", stars=" + this.stars + ')';
    }

    @Override
    public final int hashCode() {
        int result = this.title.hashCode();
        int result2 = 31 * result + this.detail.hashCode();
        int result3 = 31 * result2 + ((this.atMs == null) ? 0 : this.atMs.hashCode());
        int result4 = 31 * result3 + ((this.amount == null) ? 0 : this.amount.hashCode());
        // The stars count is folded in last, in the same order equals compares the fields.
        int result5 = 31 * result4 + Integer.hashCode(this.stars);
        return result5;
    }

    public ActivityEvent(final String title, final String detail, final Long atMs, final Double amount, final int stars) {
        this.title = title;
        this.detail = detail;
        this.atMs = atMs;
        this.amount = amount;
        this.stars = stars;
    }
}
