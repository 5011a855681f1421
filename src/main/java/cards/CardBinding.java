package cards;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of the payment card (item_pay): three buttons and three texts.
 */
public final class CardBinding {
    public final LinearLayout root;
    public final View startView;
    public final View middleView;
    public final View endView;
    public final TextView headerView;
    public final TextView labelView;
    public final TextView bodyView;

    public CardBinding(LinearLayout root, View startView, View middleView, View endView,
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
