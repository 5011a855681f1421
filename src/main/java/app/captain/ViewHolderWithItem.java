package app.captain;

import android.widget.LinearLayout;

import cards.CardBinding;

public final class ViewHolderWithItem extends h0.m0_2 {
    public final TripAdapter adapter;
    public final CardBinding item;

    public ViewHolderWithItem( TripAdapter tripAdapter, CardBinding cardBinding) {
        // The card root must be a LinearLayout, or the cast throws.
        super((LinearLayout) cardBinding.root);
        this.adapter = tripAdapter;
        this.item = cardBinding;
    }

}
