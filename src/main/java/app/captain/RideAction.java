/*
 * Pairs an active ride with its published-trip details as one list item labelled "ride:" plus the
 * ride's trip id. info may be null; equality then needs both sides to be null, and a null info
 * adds 0 to the hash.
 */
package app.captain;

import kotlin.jvm.internal.Intrinsics;

/** An active (in-progress) ride. */
public final class RideAction extends Action {
    public final PublishedTrip info;
    public final ActiveRide ride;

    public RideAction(ActiveRide ride, PublishedTrip info) {
        super("ride:" + ride.tripId);
        Intrinsics.checkNotNullParameter(ride, "ride");
        this.ride = ride;
        this.info = info;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RideAction)) {
            return false;
        }
        RideAction rideAction = (RideAction) obj;
        if (!Intrinsics.areEqual(this.ride, rideAction.ride)) {
            return false;
        }
        return Intrinsics.areEqual(this.info, rideAction.info);
    }

    @Override // java.lang.Object
    public int hashCode() {
        // The hash is the ride hash times 31 plus the info hash. For example, a ride hash of 2
        // with null info gives 62.
        int result = this.ride.hashCode() * 31;
        PublishedTrip publishedTrip = this.info;
        return result + (publishedTrip == null ? 0 : publishedTrip.hashCode());
    }

    @Override // java.lang.Object
    public String toString() {
        return "Ride(ride=" + this.ride + ", info=" + this.info + ")";
    }
}
