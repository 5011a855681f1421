/*
 * Handles a dialog button in one of three ways chosen by mode. Mode 0 opens the battery
 * optimisation settings, or the app details screen if the first is unavailable. Mode 1 marks a
 * booking as unpaid through the host. Any other mode marks the trip list busy and launches
 * completeTrip for a ride.
 */
package app.captain;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.jvm.internal.Intrinsics;

/**
 * Dialog button handler for the dashboard; the mode picks the action.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 opens settings, 1 marks a booking unpaid, and any other value completes a trip.
     */
    public final int mode;
    public final DashboardFragment host;
    public final Object target;

    public DialogClickListener(final DashboardFragment host, final Object target, final int mode) {
        this.mode = mode;
        this.host = host;
        this.target = target;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // The mode fixes the target's type: a Context for 0, a PayPrompt for 1, and an ActiveRide
        // otherwise. A mismatch throws ClassCastException.
        switch (this.mode) {
            case 0: {
                final Context context = (Context) this.target;
                try {
                    // The activity is started from the fragment. Only a missing handler is caught,
                    // so any other failure propagates.
                    this.host.startActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
                }
                catch (ActivityNotFoundException ex) {
                    // Fall back to the app's details screen.
                    final DashboardFragment host = this.host;
                    // The package URI is built from the target Context, not from the host.
                    host.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + context.getPackageName())));
                }
                return;
            }
            case 1: {
                final PayPrompt booking = (PayPrompt) this.target;
                // This runs synchronously on the click, with no busy flag set here.
                this.host.runBookingAction(booking, "UNPAID");
                return;
            }
            default: {
                final ActiveRide activeRide = (ActiveRide) this.target;
                final DashboardFragment host = this.host;
                // requireContext throws IllegalStateException if the fragment is no longer
                // attached.
                final Context context = host.requireContext();
                final TripAdapter adapter = host.adapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                // The adapter must already be set, and it is marked busy before completeTrip is
                // launched.
                adapter.setBusy(true);
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(host.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> CompleteTripKt.completeTrip(activeRide, host, context, c));
                return;
            }
        }
    }
}
