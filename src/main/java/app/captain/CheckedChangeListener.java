package app.captain;

import android.content.Context;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

/**
 * Checked-change handler for the dashboard's online switch and for chips.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final Object owner;

    public CheckedChangeListener(final int mode, final Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        switch (this.mode) {
            case 0: {
                final DashboardFragment ownerFragment = (DashboardFragment) this.owner;
                // A change made while isUpdatingSwitch is set is ignored, so it starts no request
                // and no dialog.
                if (ownerFragment.isUpdatingSwitch) {
                    return;
                }
                if (!b) {
                    // Only switching off is refused, and only while hasActiveTrip or hasTrips is
                    // true. Switching on is never blocked here.
                    final boolean finishEnabled = ownerFragment.hasActiveTrip || ownerFragment.hasTrips;
                    if (finishEnabled) {
                        // Going offline is refused while trips are pending.
                        final K.j builder = new K.j(ownerFragment.L());
                        builder.g(2131820681);
                        builder.d(2131820941);
                        builder.f(2131820684, null);
                        builder.h();
                        // isOnline is left unchanged on this path, so render() runs with the
                        // previous state.
                        ownerFragment.render();
                        return;
                    }
                }
                final Context ctx = ownerFragment.L();
                if (b) {
                    final Context context = ctx;
                    // When going online and the check on ctx fails, fine and coarse location are
                    // requested. The toggle goes on without waiting for the answer.
                    if (!V2.l_2.v(context)) {
                        ownerFragment.permissionLauncher.a(new String[] { "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" });
                    }
                }
                // The old value is captured before isOnline is overwritten and is handed to
                // StatusUpdater.
                final boolean prevOnline = ownerFragment.isOnline;
                final DashboardFragment ownerFragment2 = ownerFragment;
                // Bumped once for every accepted toggle.
                ++ownerFragment2.requestGeneration;
                ownerFragment.isToggling = true;
                ownerFragment.isOnline = b;
                final DashboardFragment ownerFragment3 = ownerFragment;
                if (!b) {
                    // Going offline also clears the jetty and its located flag.
                    ownerFragment.jetty = null;
                    ownerFragment.isJettyLocated = false;
                }
                ownerFragment.render();
                E2.w_2.l(androidx.lifecycle.O_2.e(ownerFragment.n()), null, new StatusUpdater(b, ownerFragment3, prevOnline, ctx, null), 3);
                return;
            }
            default: {
                final Chip chip = (Chip) this.owner;
                // Forwards the change only when the chip's n listener is set.
                final CompoundButton.OnCheckedChangeListener n = chip.n;
                if (n != null) {
                    n.onCheckedChanged(compoundButton, b);
                }
                return;
            }
        }
    }
}
