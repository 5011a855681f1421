/*
 * Value object for one trip the captain has published: id, status, pickup, destination, boat name,
 * mode, capacity and booked count. equals, hashCode and toString all use the same eight fields, so
 * equal trips hash alike.
 */
package app.captain;

import java.util.Objects;

/** A trip this captain has published. */
public final class PublishedTrip {

    public final long tripId;
    public final String status;
    public final String pickup;
    public final String destination;
    public final String boatName;
    public final String mode;
    public final int capacity;
    public final int booked;

    public PublishedTrip(long tripId, String status, String pickup, String destination, String boatName, String mode, int capacity, int booked) {
        this.tripId = tripId;
        this.status = status;
        this.pickup = pickup;
        this.destination = destination;
        this.boatName = boatName;
        this.mode = mode;
        this.capacity = capacity;
        this.booked = booked;
    }

    /**
     * Checks the cheapest field first, the id, then each string with Objects.equals (two nulls
     * count as equal), then the two counts.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PublishedTrip)) {
            return false;
        }
        PublishedTrip other = (PublishedTrip) o;
        if (this.tripId != other.tripId) {
            return false;
        }
        if (!Objects.equals(this.status, other.status)) {
            return false;
        }
        if (!Objects.equals(this.pickup, other.pickup)) {
            return false;
        }
        if (!Objects.equals(this.destination, other.destination)) {
            return false;
        }
        if (!Objects.equals(this.boatName, other.boatName)) {
            return false;
        }
        if (!Objects.equals(this.mode, other.mode)) {
            return false;
        }
        if (this.capacity != other.capacity) {
            return false;
        }
        return this.booked == other.booked;
    }

    @Override
    public final int hashCode() {
        int result = Long.hashCode(this.tripId);
        // Folds status, pickup, destination, boatName and mode in that order; each nesting level
        // is one 31 * result + field step written inline.
        result = (31 * ((31 * ((31 * ((31 * ((31 * result) + this.status.hashCode())) + this.pickup.hashCode())) + this.destination.hashCode())) + this.boatName.hashCode())) + this.mode.hashCode();
        // Adds capacity and then booked. Integer.hashCode returns the int itself, so capacity 12
        // and booked 3 give 31 * (31 * result + 12) + 3.
        result = (31 * ((31 * result) + Integer.hashCode(this.capacity))) + Integer.hashCode(this.booked);
        return result;
    }

    @Override
    public final String toString() {
        // Prints every field in declaration order.
        return "PublishedTrip(tripId=" + this.tripId + ", status=" + this.status + ", pickup=" + this.pickup + ", destination=" + this.destination + ", boatName=" + this.boatName + ", mode=" + this.mode + ", capacity=" + this.capacity + ", booked=" + this.booked + ')';
    }
}
