package app.captain;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

/**
 * Pads the view by the system bar and cutout insets; at the bottom, by the keyboard inset
 * when that is larger.
 */
public final class InsetsPaddingListener implements androidx.core.view.OnApplyWindowInsetsListener {

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
        // E.g. bars bottom 48 and keyboard 300 pad 300 at the bottom; with the keyboard hidden,
        // 48.
        v.setPadding(bars.left, bars.top, bars.right, Math.max(bars.bottom, ime.bottom));
        return insets;
    }
}
