package rows;

import android.widget.LinearLayout;
import android.widget.TextView;

/** Views of the day-stats card (item_stats): three tappable cells and three figures. */
public final class CardRowBinding {
    public final LinearLayout root;
    public final LinearLayout startView;
    public final LinearLayout middleView;
    public final LinearLayout endView;
    public final TextView headerView;
    public final TextView labelView;
    public final TextView bodyView;

    public CardRowBinding(LinearLayout root, LinearLayout startView, LinearLayout middleView, LinearLayout endView,
            TextView headerView, TextView labelView, TextView bodyView) {
        this.root = root;
        this.startView = startView;
        this.middleView = middleView;
        this.endView = endView;
        this.headerView = headerView;
        this.labelView = labelView;
        this.bodyView = bodyView;
    }
}
