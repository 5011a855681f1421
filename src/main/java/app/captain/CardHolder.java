/*
 * Holds a card row binding and its adapter for the trip list; the row's root is cast to
 * LinearLayout, so a binding with any other root type fails when the holder is built.
 */
package app.captain;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import rows.CardRowBinding;

/** View holder for a simple card row. */
public final class CardHolder extends RecyclerView.ViewHolder {
    public final CardRowBinding binding;
    public final TripAdapter adapter;

    public CardHolder(TripAdapter tripAdapter, CardRowBinding cardRowBinding) {
        super((LinearLayout) cardRowBinding.root);
        this.adapter = tripAdapter;
        this.binding = cardRowBinding;
    }
}
