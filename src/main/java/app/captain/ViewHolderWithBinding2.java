package app.captain;

import views.ButtonRowBinding;

public final class ViewHolderWithBinding2 extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TripAdapter adapter;
    public final ButtonRowBinding binding;

    public ViewHolderWithBinding2(TripAdapter tripAdapter, ButtonRowBinding tripRowBinding) {
        // The row binding's root becomes the view this holder recycles.
        super(tripRowBinding.root);
        this.adapter = tripAdapter;
        this.binding = tripRowBinding;
    }
}
