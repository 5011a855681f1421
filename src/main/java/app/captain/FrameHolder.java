/*
 * A row holder that keeps a FrameBinding and uses its root, cast to FrameLayout, as the item view.
 */
package app.captain;

import android.widget.FrameLayout;

import app.widget.FrameBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class FrameHolder extends RecyclerView.ViewHolder {

    public FrameHolder(FrameBinding binding) {
        super((FrameLayout) binding.root);
        this.binding = binding;
    }

    public final FrameBinding binding;
}
