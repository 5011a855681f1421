/*
 * Holds a stats panel binding whose root is cast to LinearLayout. Unlike the other holders here,
 * it keeps no adapter reference.
 */
package app.captain;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import panels.StatsPanelBinding;

public final class StatsCardHolder extends RecyclerView.ViewHolder {
    public final StatsPanelBinding binding;

    public StatsCardHolder(StatsPanelBinding statsPanelBinding) {
        super((LinearLayout) statsPanelBinding.root);
        this.binding = statsPanelBinding;
    }
}
