/*
 * Wraps a DayStats value as a list item whose label is always "stats". Equality and hash follow
 * the DayStats value, so new figures give an unequal item under the same label.
 */
package app.captain;

import kotlin.jvm.internal.Intrinsics;

/** List item for the stats card. */
public final class StatsAction extends Action {
    public final DayStats stats;

    public StatsAction(DayStats stats) {
        super("stats");
        Intrinsics.checkNotNullParameter(stats, "stats");
        this.stats = stats;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StatsAction)) {
            return false;
        }
        return Intrinsics.areEqual(this.stats, ((StatsAction) obj).stats);
    }

    @Override // java.lang.Object
    public int hashCode() {
        return this.stats.hashCode();
    }

    @Override // java.lang.Object
    public String toString() {
        return "Stats(stats=" + this.stats + ")";
    }
}
