/*
 * Holds the reputation card's views as final references, each set once by the constructor.
 */
package panels;

import android.widget.LinearLayout;
import android.widget.TextView;

/** Views of the reputation card (item_rep); starsRow holds five star ImageViews. */
public final class StatsPanelBinding {
    public final LinearLayout root;
    public final TextView badgeView;
    public final TextView ratingView;
    public final TextView tripsView;
    public final LinearLayout starsRow;

    /**
     * badgeView, ratingView and tripsView are all TextViews, and root and starsRow both
     * LinearLayouts, so argument order alone places each view.
     */
    public StatsPanelBinding(LinearLayout root, TextView badgeView, TextView ratingView, TextView tripsView,
            LinearLayout starsRow) {
        this.root = root;
        this.badgeView = badgeView;
        this.ratingView = ratingView;
        this.tripsView = tripsView;
        this.starsRow = starsRow;
    }
}
