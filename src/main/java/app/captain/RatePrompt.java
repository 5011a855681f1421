/*
 * Value object for one booking's rating prompt: booking id, passenger, route, a rating label, a
 * rating count and a show flag. All six fields take part in equality, hashing and the text form.
 */
package app.captain;

import java.util.Objects;

/** A rating prompt for one booking. */
public final class RatePrompt {

    public final long bookingId;
    public final String passenger;
    public final String route;
    public final String ratingLabel;
    public final int ratingCount;
    public final boolean ratingShow;

    public RatePrompt(long bookingId, String passenger, String route, String ratingLabel, int ratingCount, boolean ratingShow) {
        this.bookingId = bookingId;
        this.passenger = passenger;
        this.route = route;
        this.ratingLabel = ratingLabel;
        this.ratingCount = ratingCount;
        this.ratingShow = ratingShow;
    }

    /**
     * Field-by-field comparison; the strings use Objects.equals, and the count and flag are
     * compared directly.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RatePrompt)) {
            return false;
        }
        RatePrompt other = (RatePrompt) o;
        if (this.bookingId != other.bookingId) {
            return false;
        }
        if (!Objects.equals(this.passenger, other.passenger)) {
            return false;
        }
        if (!Objects.equals(this.route, other.route)) {
            return false;
        }
        if (!Objects.equals(this.ratingLabel, other.ratingLabel)) {
            return false;
        }
        if (this.ratingCount != other.ratingCount) {
            return false;
        }
        return this.ratingShow == other.ratingShow;
    }

    @Override
    public final int hashCode() {
        int result = Long.hashCode(this.bookingId);
        // Folds passenger, route and ratingLabel after the booking id, each as 31 * result + field
        // hash.
        result = (31 * ((31 * ((31 * result) + this.passenger.hashCode())) + this.route.hashCode())) + this.ratingLabel.hashCode();
        // Boolean.hashCode gives 1231 for true and 1237 for false. For example, a count of 5 with
        // ratingShow true ends as 31 * (31 * result + 5) + 1231.
        return (31 * ((31 * result) + Integer.hashCode(this.ratingCount))) + Boolean.hashCode(this.ratingShow);
    }

    @Override
    public final String toString() {
        return "RatePrompt(bookingId=" + this.bookingId + ", passenger=" + this.passenger + ", route=" + this.route + ", ratingLabel=" + this.ratingLabel + ", ratingCount=" + this.ratingCount + ", ratingShow=" + this.ratingShow + ')';
    }
}
