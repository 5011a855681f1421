/*
 * Wraps an incoming request as a list item labelled "req:" plus its attempt id. Equality and hash
 * use the full IncomingRequest, so a changed fare or expiry on the same attempt gives an unequal
 * item with the same label.
 */
package app.captain;

import kotlin.jvm.internal.Intrinsics;

/** List item for an incoming booking request. */
public final class RequestAction extends Action {
    public final IncomingRequest request;

    public RequestAction(IncomingRequest request) {
        super("req:" + request.attemptId);
        Intrinsics.checkNotNullParameter(request, "request");
        this.request = request;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RequestAction)) {
            return false;
        }
        return Intrinsics.areEqual(this.request, ((RequestAction) obj).request);
    }

    @Override // java.lang.Object
    public int hashCode() {
        return this.request.hashCode();
    }

    @Override // java.lang.Object
    public String toString() {
        return "Req(request=" + this.request + ")";
    }
}
