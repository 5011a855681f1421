/*
 * Holds one trip card binding, with its root as the row view, plus the adapter that owns the list.
 */
package app.captain;

import cards.TripCardBinding;
import androidx.recyclerview.widget.RecyclerView;

/** View holder wrapping one trip card. */
public final class TripCardHolder extends RecyclerView.ViewHolder {
    public final TripCardBinding binding;
    public final TripAdapter adapter;

    public TripCardHolder(TripAdapter tripAdapter, TripCardBinding tripCardBinding) {
        super(tripCardBinding.root);
        this.adapter = tripAdapter;
        this.binding = tripCardBinding;
    }
}
