package app.captain;

import cards.RequestCardBinding;
import androidx.recyclerview.widget.RecyclerView;

/** View holder for an incoming-request card. */
public final class IncomingCardHolder extends RecyclerView.ViewHolder {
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
