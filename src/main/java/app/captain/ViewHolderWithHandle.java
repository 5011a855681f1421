/*
 * A row holder whose item view is the HandleBinding root cast to LinearLayout. It keeps only the
 * binding and has no adapter reference.
 */
package app.captain;

import android.widget.LinearLayout;

import handles.HandleBinding;

public final class ViewHolderWithHandle extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final HandleBinding binding;

    public ViewHolderWithHandle(HandleBinding handleBinding) {
        super((LinearLayout) handleBinding.root);
        this.binding = handleBinding;
    }
}
