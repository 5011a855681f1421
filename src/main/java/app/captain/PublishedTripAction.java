/*
 * Wraps one published trip as a list item whose label is "pub:" plus the trip id. The label stays
 * the same while other trip fields change, but equality and hash follow the trip's own equals and
 * hashCode.
 */
package app.captain;

import kotlin.jvm.internal.Intrinsics;

/** List item for an already-published trip. */
public final class PublishedTripAction extends Action {
    public final PublishedTrip trip;

    public PublishedTripAction(PublishedTrip trip) {
        super("pub:" + trip.tripId);
        Intrinsics.checkNotNullParameter(trip, "trip");
        this.trip = trip;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PublishedTripAction)) {
            return false;
        }
        return Intrinsics.areEqual(this.trip, ((PublishedTripAction) obj).trip);
    }

    @Override // java.lang.Object
    public int hashCode() {
        return this.trip.hashCode();
    }

    @Override // java.lang.Object
    public String toString() {
        return "Published(trip=" + this.trip + ")";
    }
}
