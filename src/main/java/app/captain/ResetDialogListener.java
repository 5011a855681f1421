package app.captain;

import android.content.DialogInterface;

/**
 * Resets the dashboard's state and reloads it when the dialog is confirmed.
 */
public final class ResetDialogListener implements DialogInterface.OnClickListener {
    public final DashboardFragment host;

    public ResetDialogListener(final DashboardFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final DashboardFragment host = this.host;
        // Both flags are set before scrollToActiveTrip() runs. DelayedFlagReset is launched last.
        host.scrollPending = true;
        host.firstLoad = true;
        host.scope.a(k2.i.a);
        host.scrollToActiveTrip();
        E2.w_2.l(androidx.lifecycle.O_2.e(host.n()), null, new DelayedFlagReset(host, null), 3);
    }
}
