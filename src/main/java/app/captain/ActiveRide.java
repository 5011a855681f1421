/*
 * Holds one active trip: its route names, boat, optional coordinates, bookings, the start and
 * complete flags, mode and capacity. It gives value equality, hashing and a readable string over
 * all fifteen fields. equals and hashCode call methods directly on the String fields and on
 * bookings, so those must be non-null. Only the four coordinates may be null.
 */
package app.captain;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

/** An active trip with its bookings and the actions it allows. */
public final class ActiveRide {
    public final long tripId;

    public final String tripStatus;

    public final String pickup;

    public final String destination;

    public final String boatName;

    public final String boatClass;

    /**
     * The four coordinates are boxed and may be null. equals compares them with areEqual, and
     * hashCode counts a null as 0.
     */
    public final Double pickupLat;

    public final Double pickupLng;

    public final Double destLat;

    public final Double destLng;

    /**
     * The constructor stores the passed list itself. Adding to it or removing from it later
     * changes the results of equals and hashCode for this ride.
     */
    public final ArrayList<RideBooking> bookings;
    public final boolean canStart;
    public final boolean canComplete;

    public final String mode;
    public final int capacity;

    @Override
    public final boolean equals(Object other) {
        // The same instance is equal without any field being compared.
        if (this != other) {
            if (!(other instanceof ActiveRide)) {
                return false;
            }
            ActiveRide that = (ActiveRide) other;
            // The first mismatch returns false. Bookings must match element by element in the same
            // order. The coordinates use Double.equals, so NaN equals NaN but 0.0 does not equal
            // -0.0.
            if (this.tripId != that.tripId || !this.tripStatus.equals(that.tripStatus) || !this.pickup.equals(that.pickup) || !this.destination.equals(that.destination) || !this.boatName.equals(that.boatName) || !this.boatClass.equals(that.boatClass) || !Intrinsics.areEqual(this.pickupLat, that.pickupLat) || !Intrinsics.areEqual(this.pickupLng, that.pickupLng) || !Intrinsics.areEqual(this.destLat, that.destLat) || !Intrinsics.areEqual(this.destLng, that.destLng) || !this.bookings.equals(that.bookings) || this.canStart != that.canStart || this.canComplete != that.canComplete || !this.mode.equals(that.mode) || this.capacity != that.capacity) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final String toString() {
        // Fields print in declaration order, and null coordinates print as "null".
        return "ActiveRide(tripId=" + this.tripId + ", tripStatus=" + this.tripStatus + ", pickup=" + this.pickup + ", destination=" + this.destination + ", boatName=" + this.boatName + ", boatClass=" + this.boatClass + ", pickupLat=" + this.pickupLat + ", pickupLng=" + this.pickupLng + ", destLat=" + this.destLat + ", destLng=" + this.destLng + ", bookings=" + this.bookings + ", canStart=" + this.canStart + ", canComplete=" + this.canComplete + ", mode=" + this.mode + ", capacity=" + this.capacity + ")";
    }

    @Override
    public final int hashCode() {
        // Folds each field in with a 31 multiplier, in the same order equals checks them. For
        // example, tripId 7 starts at 7, and the next step gives 31 * 7 + tripStatus.hashCode().
        int result = Long.hashCode(this.tripId);
        int result2 = 31 * result + this.tripStatus.hashCode();
        int result3 = 31 * result2 + this.pickup.hashCode();
        int result4 = 31 * result3 + this.destination.hashCode();
        int result5 = 31 * result4 + this.boatName.hashCode();
        int result6 = 31 * result5 + this.boatClass.hashCode();
        // A null coordinate adds 0, which matches areEqual treating two nulls as equal.
        int result7 = 31 * result6 + ((this.pickupLat == null) ? 0 : this.pickupLat.hashCode());
        int result8 = 31 * result7 + ((this.pickupLng == null) ? 0 : this.pickupLng.hashCode());
        int result9 = 31 * result8 + ((this.destLat == null) ? 0 : this.destLat.hashCode());
        int result10 = 31 * result9 + ((this.destLng == null) ? 0 : this.destLng.hashCode());
        int result11 = 31 * result10 + this.bookings.hashCode();
        int result12 = 31 * result11 + Boolean.hashCode(this.canStart);
        int result13 = 31 * result12 + Boolean.hashCode(this.canComplete);
        int result14 = 31 * result13 + this.mode.hashCode();
        int result15 = 31 * result14 + Integer.hashCode(this.capacity);
        return result15;
    }

    public ActiveRide(final long tripId, final String tripStatus, final String pickup, final String destination, final String boatName, final String boatClass, final Double pickupLat, final Double pickupLng, final Double destLat, final Double destLng, final ArrayList bookings, final boolean canStart, final boolean canComplete, final String mode, final int capacity) {
        this.tripId = tripId;
        this.tripStatus = tripStatus;
        this.pickup = pickup;
        this.destination = destination;
        this.boatName = boatName;
        this.boatClass = boatClass;
        this.pickupLat = pickupLat;
        this.pickupLng = pickupLng;
        this.destLat = destLat;
        this.destLng = destLng;
        this.bookings = bookings;
        this.canStart = canStart;
        this.canComplete = canComplete;
        this.mode = mode;
        this.capacity = capacity;
    }
}
