package app.captain;

import android.view.View;

/**
 * Pads the view by the system bar and cutout insets; at the bottom, by the keyboard inset
 * when that is larger.
 */
public final class InsetsPaddingListener implements O.n_2 {

    @Override
    public O.i0_2 e(View v, O.i0_2 insets) {
        O.g0_2 impl = insets.a;
        E.c_2 bars = impl.f(135);
        E.c_2 ime = impl.f(8);
        // E.g. bars bottom 48 and keyboard 300 pad 300 at the bottom; with the keyboard hidden,
        // 48.
        v.setPadding(bars.a, bars.b, bars.c, Math.max(bars.d, ime.d));
        return insets;
    }
}
