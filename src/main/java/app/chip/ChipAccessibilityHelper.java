package app.chip;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import app.accessibility.VirtualViewHelper;
import app.node.NodeAction;
import app.node.NodeInfo;

import com.google.android.material.R;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;

/**
 * Virtual view 0 stands for the chip body and virtual view 1 for its close icon.
 */
public final class ChipAccessibilityHelper extends VirtualViewHelper {

    public ChipAccessibilityHelper(Chip chip, Chip host) {
        super(host);
        this.chip = chip;
    }

    @Override
    public final void getVisibleVirtualViewIds(ArrayList<Integer> ids) {
        // Id 0 is always listed. Id 1 is listed only with a close icon that is visible and has a
        // click listener, so no close action is offered that does nothing.
        ids.add(0);
        Rect rect = Chip.EMPTY_BOUNDS;
        if (this.chip.hasCloseIcon()) {
            ChipBackground chipDrawable = chip.chipDrawable;
            if (chipDrawable != null && chipDrawable.closeIconVisible && chip.onCloseIconClickListener != null) {
                ids.add(1);
            }
        }
    }

    @Override
    public final void onPopulateNodeForVirtualView(int virtualViewId, NodeInfo node) {
        AccessibilityNodeInfo info = node.info;
        if (virtualViewId == 1) {
            Chip chip = this.chip;
            Object contentDescript = chip.getCloseIconContentDescription();
            if (contentDescript != null) {
                info.setContentDescription((CharSequence) contentDescript);
            } else {
                CharSequence context = chip.getText();
                // The fallback description is formatted with the chip text, or with an empty
                // string when there is none, and trimmed of surrounding space.
                info.setContentDescription(chip.getContext().getString(R.string.mtrl_chip_close_icon_content_description, TextUtils.isEmpty(context) ? "" : context).trim());
            }
            info.setBoundsInParent(Chip.closeIconTouchBounds(chip));
            node.addAction(NodeAction.CLICK);
            info.setEnabled(chip.isEnabled());
        } else {
            // Every id other than 1, including 0, gets an empty description and empty bounds.
            info.setContentDescription("");
            info.setBoundsInParent(Chip.EMPTY_BOUNDS);
        }
    }

    public final Chip chip;
}
