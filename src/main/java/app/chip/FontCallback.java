/*
 * A font-load callback that refreshes whatever waits on a text appearance's typeface. For a Chip
 * it reapplies the text and requests layout and a redraw; for a TextDrawableHelper it marks the
 * cached text width stale.
 */
package app.chip;

import android.graphics.Typeface;

import com.google.android.material.internal.TextDrawableHelper;
import com.google.android.material.resources.TextAppearanceFontCallback;

import com.google.android.material.chip.Chip;

/**
 * Kind 0 targets a Chip; every other kind targets a TextDrawableHelper.
 */
public final class FontCallback extends TextAppearanceFontCallback {

    /** Discriminator for the per-instance behaviour. */
    public final int kind;
    public final Object target;

    public FontCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Never called.
    private final void noOp(int reason) {}

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean fromSystem) {
        switch (kind) {
            case 0: {
                Chip chip = (Chip) target;
                // Reassigning the chip's own text, then requesting layout and invalidating,
                // re-measures and redraws the chip once the typeface arrives.
                chip.setText(chip.getText());
                chip.requestLayout();
                chip.invalidate();
                return;
            }
            default: {
                // A font served from the system leaves the width flag untouched; any other
                // retrieval marks it dirty.
                if (fromSystem) return;
                TextDrawableHelper fontTarget = (TextDrawableHelper) target;
                fontTarget.setTextWidthDirty(true);
                return;
            }
        }
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        switch (kind) {
            case 0: {
                return;
            }
            default: {
                TextDrawableHelper fontTarget = (TextDrawableHelper) target;
                // A failed load also marks the width dirty, while kind 0 ignores failures.
                fontTarget.setTextWidthDirty(true);
                return;
            }
        }
    }
}
