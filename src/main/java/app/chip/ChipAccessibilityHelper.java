/*
 * A touch-exploration helper that presents a Chip as virtual view 0 for its body and, when a close
 * icon is usable, virtual view 1 for that icon, filling in each node's description, bounds and
 * actions. Hit testing and action handling, the remaining abstract ExploreByTouchHelper methods,
 * are left to subclasses. The close icon's bounds and listener are read from public fields that
 * outside code must set.
 */
package app.chip;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.customview.widget.ExploreByTouchHelper;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.R;
import com.google.android.material.chip.Chip;

import java.util.List;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class ChipAccessibilityHelper extends ExploreByTouchHelper {

    /**
     * chip supplies the state this helper reads, while host is the view registered with
     * ExploreByTouchHelper.
     */
    public ChipAccessibilityHelper(Chip chip, Chip host) {
        super(host);
        this.chip = chip;
    }

    @Override
    public final void getVisibleVirtualViews(List<Integer> ids) {
        ids.add(0);
        if (this.chip.getCloseIcon() != null) {
            Drawable chipDrawable = chip.getChipDrawable();
            // The close icon is exposed only when the icon and chip drawable are non-null, the
            // icon is visible and a click listener is assigned, so a null onCloseIconClickListener
            // hides it from accessibility.
            if (chipDrawable != null && chip.isCloseIconVisible() && onCloseIconClickListener != null) {
                ids.add(1);
            }
        }
    }

    @Override
    public final void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        AccessibilityNodeInfo info = node.unwrap();
        if (virtualViewId == 1) {
            Chip chip = this.chip;
            Object contentDescription = chip.getCloseIconContentDescription();
            if (contentDescription != null) {
                info.setContentDescription((CharSequence) contentDescription);
            } else {
                CharSequence text = chip.getText();
                // The fallback description formats a Material string resource with the chip text,
                // or with an empty string when the text is empty, then trims it.
                info.setContentDescription(chip.getContext().getString(R.string.mtrl_chip_close_icon_content_description, TextUtils.isEmpty(text) ? "" : text).trim());
            }
            // Bounds come from closeIconTouchBounds, which is an empty rect until outside code
            // updates it.
            info.setBoundsInParent(closeIconTouchBounds);
            node.addAction(AccessibilityActionCompat.ACTION_CLICK);
            info.setEnabled(chip.isEnabled());
        } else {
            // Every id other than 1, including body id 0, gets an empty description and empty
            // bounds.
            info.setContentDescription("");
            info.setBoundsInParent(EMPTY_BOUNDS);
        }
    }

    public final Chip chip;

    // Chip keeps these private: the empty bounds, the close icon's touch bounds and its click listener.
    static final Rect EMPTY_BOUNDS = new Rect();
    public final Rect closeIconTouchBounds = new Rect();
    public View.OnClickListener onCloseIconClickListener;
}
