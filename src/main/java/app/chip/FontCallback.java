package app.chip;

import android.graphics.Typeface;

import app.font.FontListener;
import app.font.FontTarget;
import app.style.FontLoadCallback;

import com.google.android.material.chip.Chip;

/**
 * Kind 0 targets a Chip; every other kind targets a FontTarget.
 */
public final class FontCallback extends FontLoadCallback {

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
                ChipBackground chipDrawable = chip.chipDrawable;
                // The text is re-applied so it is measured with the new typeface. When the
                // drawable draws the text, its copy is used. requestLayout and invalidate then
                // resize and redraw.
                chip.setText(chipDrawable.drawsText ? chipDrawable.text : chip.getText());
                chip.requestLayout();
                chip.invalidate();
                return;
            }
            default: {
                // A font marked fromSystem leaves the target unresolved and its listener
                // unnotified.
                if (fromSystem) return;
                FontTarget fontTarget = (FontTarget) target;
                // Success and failure both mark the target resolved and notify, so the listener
                // runs once loading ends either way.
                fontTarget.resolved = true;
                FontListener l = fontTarget.listenerRef.get();
                if (l != null) l.onUpdate();
                return;
            }
        }
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        switch (kind) {
            case 0: {
                // On failure a chip keeps its current text and typeface.
                return;
            }
            default: {
                FontTarget fontTarget = (FontTarget) target;
                fontTarget.resolved = true;
                FontListener l = fontTarget.listenerRef.get();
                if (l != null) l.onUpdate();
                return;
            }
        }
    }
}
