/*
 * A trip-adapter card holder. The CardBinding root, which must be a LinearLayout, becomes the item
 * view, and the binding and adapter stay reachable.
 */
package app.captain;

import android.widget.LinearLayout;

import cards.CardBinding;

public final class ViewHolderWithItem extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TripAdapter adapter;
    public final CardBinding binding;

    public ViewHolderWithItem( TripAdapter tripAdapter, CardBinding cardBinding) {
        super((LinearLayout) cardBinding.root);
        this.adapter = tripAdapter;
        this.binding = cardBinding;
    }

}
