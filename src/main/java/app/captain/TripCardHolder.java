package app.captain;

import views.ButtonRowBinding;
import androidx.recyclerview.widget.RecyclerView;

/** View holder wrapping one trip card. */
public final class TripCardHolder extends RecyclerView.ViewHolder {
    public final ButtonRowBinding binding;
    public final TripAdapter adapter;

    /**
     * Wraps the binding's root view and keeps the adapter reference next to the binding.
     */
    public TripCardHolder(TripAdapter tripAdapter, ButtonRowBinding tripCardBinding) {
        super(tripCardBinding.root);
        this.adapter = tripAdapter;
        this.binding = tripCardBinding;
    }
}
