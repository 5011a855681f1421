package views;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/** Views of a row with a label and a button: the alerts row and the publish row. */
public final class ButtonRowBinding {
    public final LinearLayout root;
    public final TextView labelView;
    public final MaterialButton button;

    public ButtonRowBinding(LinearLayout root, TextView labelView, MaterialButton button) {
        this.root = root;
        this.labelView = labelView;
        this.button = button;
    }
}
