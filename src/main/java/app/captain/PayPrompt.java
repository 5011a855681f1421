/*
 * Value object for one booking's payment prompt: booking id, passenger, route, amount, method,
 * status, a reported flag and a note. Equality, hashing and the text form all cover the same eight
 * fields, so two prompts with identical data compare equal and hash alike.
 */
package app.captain;

import java.util.Objects;

/** A payment prompt for one booking. */
public final class PayPrompt {

    public final long bookingId;
    public final String passenger;
    public final String route;
    public final double amount;
    public final String method;
    public final String status;
    public final boolean reported;
    public final String note;

    public PayPrompt(long bookingId, String passenger, String route, double amount, String method, String status, boolean reported, String note) {
        this.bookingId = bookingId;
        this.passenger = passenger;
        this.route = route;
        this.amount = amount;
        this.method = method;
        this.status = status;
        this.reported = reported;
        this.note = note;
    }

    /**
     * Compares field by field and stops at the first difference; the string fields go through
     * Objects.equals, so two nulls count as equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PayPrompt)) {
            return false;
        }
        PayPrompt other = (PayPrompt) o;
        if (this.bookingId != other.bookingId) {
            return false;
        }
        if (!Objects.equals(this.passenger, other.passenger)) {
            return false;
        }
        if (!Objects.equals(this.route, other.route)) {
            return false;
        }
        // Uses Double.compare rather than ==, so NaN equals NaN and 0.0 differs from -0.0, which
        // matches Double.hashCode below.
        if (Double.compare(this.amount, other.amount) != 0) {
            return false;
        }
        if (!Objects.equals(this.method, other.method)) {
            return false;
        }
        if (!Objects.equals(this.status, other.status)) {
            return false;
        }
        if (this.reported != other.reported) {
            return false;
        }
        return Objects.equals(this.note, other.note);
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with multiplier 31. For example, bookingId 7
        // starts result at Long.hashCode(7) = 7, and the passenger step then gives 31 * 7 +
        // passenger.hashCode().
        int result = Long.hashCode(this.bookingId);
        result = (31 * result) + this.passenger.hashCode();
        result = (31 * result) + this.route.hashCode();
        // Adds amount and then method, written as two nested 31-steps on one line.
        result = (31 * ((31 * result) + Double.hashCode(this.amount))) + this.method.hashCode();
        result = (31 * ((31 * result) + this.status.hashCode())) + Boolean.hashCode(this.reported);
        return (31 * result) + this.note.hashCode();
    }

    @Override
    public final String toString() {
        // Lists every field by name, in declaration order.
        return "PayPrompt(bookingId=" + this.bookingId + ", passenger=" + this.passenger + ", route=" + this.route + ", amount=" + this.amount + ", method=" + this.method + ", status=" + this.status + ", reported=" + this.reported + ", note=" + this.note + ')';
    }
}
