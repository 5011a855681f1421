/*
 * Groups the seven views of one payment card into final fields set once by the constructor. The
 * class looks up nothing itself, so whoever inflates the layout must find each view and pass it
 * in.
 */
package cards;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/**
 * Views of the payment card (item_pay): three buttons and three texts.
 */
public final class CardBinding {
    public final LinearLayout root;
    public final MaterialButton notPaidButton;
    public final MaterialButton reportButton;
    public final MaterialButton paidButton;
    public final TextView headerView;
    public final TextView labelView;
    public final TextView bodyView;

    /**
     * The three buttons share one type, so swapped arguments still compile.
     */
    public CardBinding(LinearLayout root, MaterialButton notPaidButton, MaterialButton reportButton, MaterialButton paidButton,
            TextView headerView, TextView labelView, TextView bodyView) {
        this.root = root;
        this.notPaidButton = notPaidButton;
        this.reportButton = reportButton;
        this.paidButton = paidButton;
        this.headerView = headerView;
        this.labelView = labelView;
        this.bodyView = bodyView;
    }
}
