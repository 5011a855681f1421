package app.captain;

import android.widget.LinearLayout;

import h0.m0_2;
import panels.StatsPanelBinding;

/**
 * View holder for the stats panel; it keeps no adapter reference.
 */
public final class StatsCardHolder extends m0_2 {
    public final StatsPanelBinding binding;

    public StatsCardHolder(StatsPanelBinding statsPanelBinding) {
        super((LinearLayout) statsPanelBinding.root);
        this.binding = statsPanelBinding;
    }
}
