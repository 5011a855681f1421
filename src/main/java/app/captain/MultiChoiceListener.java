package app.captain;

import android.content.DialogInterface;

/**
 * Records each multi-choice toggle into the shared checked array.
 */
public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;

    public MultiChoiceListener(final boolean[] checked) {
        this.checked = checked;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which, final boolean isChecked) {
        // which must lie within checked's length or this throws ArrayIndexOutOfBoundsException.
        this.checked[which] = isChecked;
    }
}
