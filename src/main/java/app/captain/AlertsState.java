/*
 * An Action under the key "alerts" that holds an integer state and a testing flag, with value
 * equality over both fields.
 */
package app.captain;

public final class AlertsState extends Action {
    public final boolean testing;
    public final int state;

    public AlertsState(int state, boolean testing) {
        super("alerts");
        this.state = state;
        this.testing = testing;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof AlertsState) {
            AlertsState alerts = (AlertsState) obj;
            return this.state == alerts.state && this.testing == alerts.testing;
        }
        return false;
    }

    public final int hashCode() {
        // The state is multiplied by 31, and Boolean.hashCode adds 1231 for true or 1237 for
        // false; state 2 with testing true gives 62 + 1231 = 1293.
        return Boolean.hashCode(this.testing) + (Integer.hashCode(this.state) * 31);
    }

    public final String toString() {
        return "Alerts(state=" + this.state + ", testing=" + this.testing + ')';
    }
}
