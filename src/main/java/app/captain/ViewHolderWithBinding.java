/*
 * A trip-adapter row holder whose item view is the binding's first slot, cast to LinearLayout. It
 * keeps both the adapter and the binding for the code that fills the row.
 */
package app.captain;

import android.widget.LinearLayout;

import views.BindingViews;

public final class ViewHolderWithBinding extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TripAdapter adapter;
    public final BindingViews binding;

    public ViewHolderWithBinding(TripAdapter tripAdapter, BindingViews itemBinding) {
        super((LinearLayout) itemBinding.first);
        this.adapter = tripAdapter;
        this.binding = itemBinding;
    }
}
