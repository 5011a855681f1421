package rows;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/** Views of the alerts row (item_alerts): a label and the test button. */
public final class TripRowBinding {
    public final LinearLayout root;
    public final TextView labelView;
    public final MaterialButton button;

    public TripRowBinding(LinearLayout root, TextView labelView, MaterialButton button) {
        this.root = root;
        this.labelView = labelView;
        this.button = button;
    }
}
