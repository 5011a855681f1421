/*
 * Holds the three views of a dashboard empty-state row as final references fixed at construction.
 */
package handles;

import android.widget.LinearLayout;
import android.widget.TextView;

/** Views of the dashboard's empty-state row (item_empty). */
public final class HandleBinding {
    public final LinearLayout root;
    public final TextView textView;
    public final TextView titleView;

    /**
     * textView and titleView share a type, so only argument order decides which is which.
     */
    public HandleBinding(LinearLayout root, TextView textView, TextView titleView) {
        this.root = root;
        this.textView = textView;
        this.titleView = titleView;
    }
}
