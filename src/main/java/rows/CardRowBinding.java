/*
 * Holds the day-stats card's views as final references set once by the constructor: the root,
 * three day cells and three figure views.
 */
package rows;

import android.widget.LinearLayout;
import android.widget.TextView;

/** Views of the day-stats card (item_stats): three tappable cells and three figures. */
public final class CardRowBinding {
    public final LinearLayout root;
    public final LinearLayout dayCell1;
    public final LinearLayout dayCell2;
    public final LinearLayout dayCell3;
    public final TextView earningsView;
    public final TextView todayView;
    public final TextView passengersView;

    /**
     * Four LinearLayouts and three TextViews share types, so a swapped argument compiles but binds
     * the wrong view; keep the field order.
     */
    public CardRowBinding(LinearLayout root, LinearLayout dayCell1, LinearLayout dayCell2, LinearLayout dayCell3,
            TextView earningsView, TextView todayView, TextView passengersView) {
        this.root = root;
        this.dayCell1 = dayCell1;
        this.dayCell2 = dayCell2;
        this.dayCell3 = dayCell3;
        this.earningsView = earningsView;
        this.todayView = todayView;
        this.passengersView = passengersView;
    }
}
