/*
 * Value object for the captain's review summary: a show flag, a label, a review count, a trip
 * count and an optional badge. equals and hashCode agree field by field, and only badge is treated
 * as nullable when hashing.
 */
package app.captain;

import java.util.Objects;

/** The captain's review summary. */
public final class Reputation {

    public final boolean show;
    public final String label;
    public final int count;
    public final int trips;
    public final String badge;

    public Reputation(boolean show, String label, int count, int trips, String badge) {
        this.show = show;
        this.label = label;
        this.count = count;
        this.trips = trips;
        this.badge = badge;
    }

    /**
     * Compares the flag and the counts directly and the strings with Objects.equals.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Reputation)) {
            return false;
        }
        Reputation other = (Reputation) o;
        if (this.show != other.show) {
            return false;
        }
        if (!Objects.equals(this.label, other.label)) {
            return false;
        }
        if (this.count != other.count) {
            return false;
        }
        if (this.trips != other.trips) {
            return false;
        }
        return Objects.equals(this.badge, other.badge);
    }

    @Override
    public final int hashCode() {
        // Starts from the show flag: 1231 when true, 1237 when false.
        int result = Boolean.hashCode(this.show);
        result = (31 * ((31 * ((31 * result) + this.label.hashCode())) + Integer.hashCode(this.count))) + Integer.hashCode(this.trips);
        // A null badge adds 0, which matches equals treating two null badges as equal.
        return (31 * result) + (this.badge == null ? 0 : this.badge.hashCode());
    }

    @Override
    public final String toString() {
        return "Reputation(show=" + this.show + ", label=" + this.label + ", count=" + this.count + ", trips=" + this.trips + ", badge=" + this.badge + ')';
    }
}
