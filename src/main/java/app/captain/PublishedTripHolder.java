/*
 * Holds a published-trip row binding and its adapter. canCancel is mutable, starts true for each
 * new holder, and is the only state kept besides the binding.
 */
package app.captain;

import views.TripRowBinding;
import androidx.recyclerview.widget.RecyclerView;

/** View holder for a published-trip card. */
public final class PublishedTripHolder extends RecyclerView.ViewHolder {
    public final TripRowBinding binding;
    public boolean canCancel;
    public final TripAdapter adapter;

    public PublishedTripHolder(TripAdapter tripAdapter, TripRowBinding requestCardBinding) {
        super(requestCardBinding.root);
        this.adapter = tripAdapter;
        this.binding = requestCardBinding;
        this.canCancel = true;
    }
}
