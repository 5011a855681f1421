package app.captain;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import cards.CardBinding;

/** View holder for a simple card row. */
public final class CardHolder extends RecyclerView.ViewHolder {
    public final CardBinding binding;
    public final TripAdapter adapter;

    public CardHolder(TripAdapter tripAdapter, CardBinding cardRowBinding) {
        // The root is cast to LinearLayout, and TripsClickListener makes the same cast.
        super((LinearLayout) cardRowBinding.root);
        this.adapter = tripAdapter;
        this.binding = cardRowBinding;
    }
}
