/*
 * An outline provider that copies the chip drawable's outline onto the view, so shadows and
 * clipping follow the chip's shape.
 */
package app.chip;

import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;

public final class ChipOutlineProvider extends ViewOutlineProvider {

    /** Back-reference to the {@link Chip} this provider serves. */
    public final Chip chip;

    public ChipOutlineProvider(Chip chip) {
        this.chip = chip;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        Drawable drawable = chip.getChipDrawable();
        if (drawable != null) {
            drawable.getOutline(outline);
        } else {
            // With no chip drawable the outline is made fully transparent, so any shadow cast from
            // it is invisible.
            outline.setAlpha(0.0F);
        }
    }
}
