/*
 * Value object for the session: whether the user is signed in, the captain's name and the approval
 * status. Equality and hashing cover all three fields.
 */
package app.captain;

import java.util.Objects;

/** The signed-in state, the captain's name and the approval status. */
public final class SessionInfo {

    public final boolean authenticated;
    public final String name;
    public final String approvalStatus;

    /**
     * The constructor takes name and approvalStatus first and authenticated last, which differs
     * from the field order, so callers must pass arguments in this order.
     */
    public SessionInfo(String name, String approvalStatus, boolean authenticated) {
        this.authenticated = authenticated;
        this.name = name;
        this.approvalStatus = approvalStatus;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SessionInfo)) {
            return false;
        }
        SessionInfo other = (SessionInfo) o;
        if (this.authenticated != other.authenticated) {
            return false;
        }
        if (!Objects.equals(this.name, other.name)) {
            return false;
        }
        return Objects.equals(this.approvalStatus, other.approvalStatus);
    }

    @Override
    public final int hashCode() {
        int result = Boolean.hashCode(this.authenticated);
        // Combines the flag hash with name and then approvalStatus, each as 31 * result + field
        // hash.
        return (31 * ((31 * result) + this.name.hashCode())) + this.approvalStatus.hashCode();
    }

    @Override
    public final String toString() {
        return "SessionInfo(authenticated=" + this.authenticated + ", name=" + this.name + ", approvalStatus=" + this.approvalStatus + ')';
    }
}
