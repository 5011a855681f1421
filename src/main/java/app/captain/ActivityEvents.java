/*
 * An Action under the key "activity" that carries a list of ActivityEvent values. Equality, hash
 * and text form all come from that list alone, so two instances with equal lists compare equal.
 */
package app.captain;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityEvents extends Action {
    public final List<ActivityEvent> events;

    public ActivityEvents(List events) {
        super("activity");
        Intrinsics.checkNotNullParameter(events, "events");
        this.events = events;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActivityEvents)) {
            return false;
        }
        return Intrinsics.areEqual(this.events, ((ActivityEvents) obj).events);
    }

    public final int hashCode() {
        return this.events.hashCode();
    }

    public final String toString() {
        return "Activity(events=" + this.events + ')';
    }
}
