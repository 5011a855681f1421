/*
 * Reacts to a checked change. In mode 0 it drives the dashboard's online switch: it may refuse to
 * go offline, may ask for location permission, and otherwise updates the fragment's flags,
 * redraws, and launches statusUpdater with the new and previous states. Any other mode only casts
 * owner to Chip and returns.
 */
package app.captain;

import android.Manifest;
import android.content.Context;
import android.widget.CompoundButton;
import com.alleno.captain.R;

import com.google.android.material.chip.Chip;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Checked-change handler for the dashboard's online switch and for chips.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * 0 means owner is a DashboardFragment. Any other value means owner must be a Chip, or the
     * cast throws ClassCastException.
     */
    public final int mode;
    public final Object owner;

    public CheckedChangeListener(final int mode, final Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        switch (this.mode) {
            case 0: {
                final DashboardFragment ownerFragment = (DashboardFragment) this.owner;
                // A change made while suppressToggle is set is ignored, so it starts no request
                // and no dialog.
                if (ownerFragment.getSuppressToggle()) {
                    return;
                }
                if (!isChecked) {
                    // Either flag is enough to block going offline.
                    final boolean tripsPending = ownerFragment.hasActiveTrip || ownerFragment.hasTrips;
                    if (tripsPending) {
                        // Going offline is refused while trips are pending.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(ownerFragment.requireContext());
                        builder.setTitle(R.string.offline_blocked_title);
                        builder.setMessage(R.string.offline_blocked_msg);
                        builder.setPositiveButton(R.string.dialog_ok, null);
                        builder.show();
                        // isOnline has not been changed yet, so render() redraws from the earlier
                        // state.
                        ownerFragment.render();
                        return;
                    }
                }
                final Context ctx = ownerFragment.requireContext();
                if (isChecked) {
                    final Context context = ctx;
                    // Permission is only requested here. The toggle carries on at once without
                    // waiting for the result.
                    if (!core.AppSupport.canTrackLocation(context)) {
                        ownerFragment.getPermissionLauncher().launch(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION });
                    }
                }
                // The earlier value is captured before isOnline is overwritten, so statusUpdater
                // receives both states.
                final boolean prevOnline = ownerFragment.isOnline;
                final DashboardFragment ownerFragment2 = ownerFragment;
                // generation goes up on every toggle that gets this far. isToggling and isOnline
                // are then set before the request runs.
                ownerFragment2.setGeneration(ownerFragment2.getGeneration() + 1);
                ownerFragment.isToggling = true;
                ownerFragment.isOnline = isChecked;
                final DashboardFragment ownerFragment3 = ownerFragment;
                if (!isChecked) {
                    // Going offline also clears the jetty and its found flag.
                    ownerFragment.jetty = null;
                    ownerFragment.setJettyFound(false);
                }
                ownerFragment.render();
                // The update runs in the view lifecycle's scope and ends if the view is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(ownerFragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> StatusUpdaterKt.statusUpdater(isChecked, ownerFragment3, prevOnline, ctx, c));
                return;
            }
            default: {
                final Chip chip = (Chip) this.owner;
                return;
            }
        }
    }
}
