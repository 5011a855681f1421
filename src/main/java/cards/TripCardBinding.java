package cards;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/** Views of the publish row (item_publish): the publish button and its label. */
public final class TripCardBinding {
    public final LinearLayout root;
    public final MaterialButton button;
    public final TextView labelView;

    public TripCardBinding(LinearLayout root, MaterialButton button, TextView labelView) {
        this.root = root;
        this.button = button;
        this.labelView = labelView;
    }
}
