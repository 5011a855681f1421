/*
 * Holds one booking offer as an immutable value: route, party size, travel and boat details, an
 * optional fare and an optional expiry time in milliseconds. Equality and hashing cover all nine
 * fields. Two offers with the same attempt id but a changed fare are therefore unequal.
 */
package app.captain;

import util.Hashes;
import kotlin.jvm.internal.Intrinsics;

/** A booking being offered to this captain. */
public final class IncomingRequest {
    /**
     * RequestAction builds its label from this id as "req:" plus the id.
     */
    public final long attemptId;
    public final int passengers;
    public final String pickup;
    public final String destination;
    public final String travelType;
    public final String boatName;
    public final String boatClass;
    /**
     * Null when no fare is known, and the request card then hides its fare line.
     */
    public final Double fare;
    /**
     * Absolute expiry time in milliseconds. When it is null, no countdown is shown and the offer
     * never counts as expired.
     */
    public final Long expiresAtMs;

    public IncomingRequest(long attemptId, String pickup, String destination, int passengers, String travelType, String boatName, String boatClass, Double fare, Long expiresAtMs) {
        this.attemptId = attemptId;
        this.pickup = pickup;
        this.destination = destination;
        this.passengers = passengers;
        this.travelType = travelType;
        this.boatName = boatName;
        this.boatClass = boatClass;
        this.fare = fare;
        this.expiresAtMs = expiresAtMs;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IncomingRequest)) {
            return false;
        }
        IncomingRequest incomingRequest = (IncomingRequest) obj;
        // Nullable fields are compared with Intrinsics.areEqual, which treats two nulls as equal.
        // The fare is a boxed Double, so its equality follows Double.equals.
        if (this.attemptId != incomingRequest.attemptId || !Intrinsics.areEqual(this.pickup, incomingRequest.pickup) || !Intrinsics.areEqual(this.destination, incomingRequest.destination) || this.passengers != incomingRequest.passengers || !Intrinsics.areEqual(this.travelType, incomingRequest.travelType) || !Intrinsics.areEqual(this.boatName, incomingRequest.boatName) || !Intrinsics.areEqual(this.boatClass, incomingRequest.boatClass) || !Intrinsics.areEqual(this.fare, incomingRequest.fare) || !Intrinsics.areEqual(this.expiresAtMs, incomingRequest.expiresAtMs)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Fields are combined in constructor-argument order with multiplier 31. The strings go
        // through Hashes.mix, and passengers is added as a plain int hash between destination and
        // travelType.
        int combined = Hashes.mix(Hashes.mix(Hashes.mix((Integer.hashCode(this.passengers) + Hashes.mix(Hashes.mix(Long.hashCode(this.attemptId) * 31, 31, this.pickup), 31, this.destination)) * 31, 31, this.travelType), 31, this.boatName), 31, this.boatClass);
        Double fareValue = this.fare;
        // A null fare or expiry adds 0, which keeps the hash consistent with the null-safe equals.
        int result = (combined + (fareValue == null ? 0 : fareValue.hashCode())) * 31;
        Long expiry = this.expiresAtMs;
        return result + (expiry != null ? expiry.hashCode() : 0);
    }

    @Override // java.lang.Object
    public String toString() {
        return "IncomingRequest(attemptId=" + this.attemptId + ", pickup=" + this.pickup + ", destination=" + this.destination + ", passengers=" + this.passengers + ", travelType=" + this.travelType + ", boatName=" + this.boatName + ", boatClass=" + this.boatClass + ", fare=" + this.fare + ", expiresAtMs=" + this.expiresAtMs + ")";
    }
}
