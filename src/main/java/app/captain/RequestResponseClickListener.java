/*
 * Routes the request card's buttons to the dashboard fragment. Kind 0 runs the "ACCEPT" trip
 * action, and any other kind runs "DECLINE"; each passes its own confirmation string resource. The
 * request holder creates kind 0 for Accept and kind 1 for Decline.
 */
package app.captain;

import android.view.View;

import com.alleno.captain.R;

import kotlin.jvm.internal.Intrinsics;

/** Accept / Decline handlers for an incoming request. */
public final class RequestResponseClickListener implements View.OnClickListener {
    public final int kind;
    public final IncomingRequest request;
    public final TripAdapter adapter;

    public RequestResponseClickListener(TripAdapter tripAdapter, IncomingRequest incomingRequest, int kind) {
        this.kind = kind;
        this.adapter = tripAdapter;
        this.request = incomingRequest;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DashboardFragment dashboardFragment = this.adapter.fragment;
                dashboardFragment.getClass();
                IncomingRequest accepted = this.request;
                Intrinsics.checkNotNullParameter(accepted, "r");
                // The branches differ only in the action name and message id. The request passed
                // on is the one captured when the card was last fully bound.
                dashboardFragment.runTripAction(accepted, "ACCEPT", R.string.request_accepted);
                return;
            default:
                DashboardFragment fragment = this.adapter.fragment;
                fragment.getClass();
                IncomingRequest declined = this.request;
                Intrinsics.checkNotNullParameter(declined, "r");
                fragment.runTripAction(declined, "DECLINE", R.string.request_declined);
                return;
        }
    }
}
