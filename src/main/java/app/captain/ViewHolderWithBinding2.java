/*
 * A trip-adapter row holder built on a TripRowBinding's root view. It keeps the binding and its
 * adapter for filling the row later.
 */
package app.captain;

import rows.TripRowBinding;

public final class ViewHolderWithBinding2 extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TripAdapter adapter;
    public final TripRowBinding binding;

    public ViewHolderWithBinding2(TripAdapter tripAdapter, TripRowBinding tripRowBinding) {
        super(tripRowBinding.root);
        this.adapter = tripAdapter;
        this.binding = tripRowBinding;
    }
}
