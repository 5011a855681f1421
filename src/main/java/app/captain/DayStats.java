/*
 * An immutable snapshot of daily dashboard counts and earnings, with value equality over all five
 * fields.
 */
package app.captain;

public final class DayStats {
    public final int availableBoats;
    public final int passengers;
    public final int today;
    public final int upcoming;
    public final double earnings;

    /**
     * The constructor order (today, upcoming, passengers, availableBoats, earnings) differs from
     * the field declaration order, so callers must pass arguments in the positions listed here.
     */
    public DayStats(int today, int upcoming, int passengers, int availableBoats, double earnings) {
        this.today = today;
        this.upcoming = upcoming;
        this.passengers = passengers;
        this.availableBoats = availableBoats;
        this.earnings = earnings;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DayStats)) {
            return false;
        }
        DayStats dayStats = (DayStats) obj;
        if (this.today != dayStats.today) {
            return false;
        }
        if (this.upcoming != dayStats.upcoming) {
            return false;
        }
        if (this.passengers != dayStats.passengers) {
            return false;
        }
        if (this.availableBoats != dayStats.availableBoats) {
            return false;
        }
        // Double.compare treats NaN as equal to itself and keeps 0.0 and -0.0 apart, which == does
        // not do.
        return Double.compare(this.earnings, dayStats.earnings) == 0;
    }

    public final int hashCode() {
        // Fields are folded in with multiplier 31. Today 1, upcoming 2, passengers 3, boats 4 and
        // earnings 0.0 give ((((1*31+2)*31+3)*31+4)*31) + 0 = 986110.
        int result = Integer.hashCode(this.today) * 31;
        result = (Integer.hashCode(this.upcoming) + result) * 31;
        result = (Integer.hashCode(this.passengers) + result) * 31;
        result = (Integer.hashCode(this.availableBoats) + result) * 31;
        return Double.hashCode(this.earnings) + result;
    }

    public final String toString() {
        return "DayStats(today=" + this.today + ", upcoming=" + this.upcoming + ", passengers=" + this.passengers + ", availableBoats=" + this.availableBoats + ", earnings=" + this.earnings + ')';
    }
}
