package app.captain;

import w2.g_2;

/** An active (in-progress) ride. */
public final class RideAction extends Action {
    public final PublishedTrip info;
    public final ActiveRide ride;

    public RideAction(ActiveRide activeRide, PublishedTrip publishedTrip) {
        // The key comes from the ride's tripId, so the info trip does not affect identity.
        super("ride:" + activeRide.tripId);
        g_2.e(activeRide, "ride");
        this.ride = activeRide;
        // info is not null-checked and may be null; equals and hashCode both allow for that.
        this.info = publishedTrip;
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
        if (!g_2.a(this.ride, rideAction.ride)) {
            return false;
        }
        return g_2.a(this.info, rideAction.info);
    }

    @Override // java.lang.Object
    public int hashCode() {
        int result = this.ride.hashCode() * 31;
        PublishedTrip publishedTrip = this.info;
        // A missing info hashes as 0, so the hash is the ride hash times 31.
        return result + (publishedTrip == null ? 0 : publishedTrip.hashCode());
    }

    @Override // java.lang.Object
    public String toString() {
        return "Ride(ride=" + this.ride + ", info=" + this.info + ")";
    }
}
