/*
 * Value object for one booking on a ride: booking id, passenger name, party size, status and a
 * flag for bookings made on someone else's behalf. All five fields drive equals, hashCode and
 * toString.
 */
package app.captain;

import java.util.Objects;

/** One booking on a captain's ride. */
public final class RideBooking {

    public final long bookingId;
    public final String passengerName;
    public final int passengers;
    public final String status;
    public final boolean forSomeoneElse;

    public RideBooking(long bookingId, String passengerName, int passengers, String status, boolean forSomeoneElse) {
        this.bookingId = bookingId;
        this.passengerName = passengerName;
        this.passengers = passengers;
        this.status = status;
        this.forSomeoneElse = forSomeoneElse;
    }

    /**
     * Checks id, name, party size, status and flag in order, and returns false at the first
     * mismatch.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RideBooking)) {
            return false;
        }
        RideBooking other = (RideBooking) o;
        if (this.bookingId != other.bookingId) {
            return false;
        }
        if (!Objects.equals(this.passengerName, other.passengerName)) {
            return false;
        }
        if (this.passengers != other.passengers) {
            return false;
        }
        if (!Objects.equals(this.status, other.status)) {
            return false;
        }
        return this.forSomeoneElse == other.forSomeoneElse;
    }

    @Override
    public final int hashCode() {
        int result = Long.hashCode(this.bookingId);
        // Folds passengerName, passengers and status after the id. For example, with bookingId 2
        // and passengers 4, the running value goes 2, then 62 + name hash, then 31 times that plus
        // 4.
        result = (31 * ((31 * ((31 * result) + this.passengerName.hashCode())) + Integer.hashCode(this.passengers))) + this.status.hashCode();
        // Ends with the flag's hash, 1231 for true or 1237 for false.
        return (31 * result) + Boolean.hashCode(this.forSomeoneElse);
    }

    @Override
    public final String toString() {
        return "RideBooking(bookingId=" + this.bookingId + ", passengerName=" + this.passengerName + ", passengers=" + this.passengers + ", status=" + this.status + ", forSomeoneElse=" + this.forSomeoneElse + ')';
    }
}
