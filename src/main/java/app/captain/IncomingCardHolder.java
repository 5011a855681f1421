package app.captain;

import cards.RequestCardBinding;
import h0.m0_2;

/** View holder for an incoming-request card. */
public final class IncomingCardHolder extends m0_2 {
    public final RequestCardBinding binding;
    public boolean expanded;
    public final TripAdapter adapter;

    public IncomingCardHolder(TripAdapter tripAdapter, RequestCardBinding requestCardBinding) {
        super(requestCardBinding.root);
        this.adapter = tripAdapter;
        this.binding = requestCardBinding;
        // Each new holder starts expanded; this holder never clears the flag itself.
        this.expanded = true;
    }
}
