/*
 * Handles the confirm button for two dashboard actions. Mode 0 reports a payment through
 * paymentReport, and any other mode cancels a published trip through cancelTrip. Both paths first
 * mark the trip adapter busy and then launch the work in the fragment's view lifecycle scope.
 */
package app.captain;

import android.content.Context;
import android.content.DialogInterface;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.jvm.internal.Intrinsics;

/**
 * Confirmation handler for booking and trip actions on the dashboard; the mode picks the action.
 */
public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    /**
     * 0 selects payment reporting, and any other value selects trip cancellation.
     */
    public final int mode;
    public final DashboardFragment host;
    public final Object target;
    public final Context context;

    /**
     * mode comes last here, though it is the first field.
     */
    public ConfirmDialogListener(final DashboardFragment host, final Object target, final Context context, final int mode) {
        this.mode = mode;
        this.host = host;
        this.target = target;
        this.context = context;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // Mode 0 expects a PayPrompt and reports payment; any other mode expects a PublishedTrip and
        // cancels it. A mismatch throws ClassCastException.
        switch (this.mode) {
            case 0: {
                final PayPrompt booking = (PayPrompt) this.target;
                final DashboardFragment host = this.host;
                final TripAdapter adapter = host.adapter;
                // If adapter has not been set, this throws before the busy flag or any launch.
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                // The list is marked busy before the coroutine starts, so the busy state is shown
                // while the request runs.
                adapter.setBusy(true);
                // The context stored at construction is passed on, not one taken from the host.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(host.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> PaymentReportContinuationKt.paymentReport(booking, host, this.context, c));
                return;
            }
            default: {
                final PublishedTrip publishedTrip = (PublishedTrip) this.target;
                final DashboardFragment host = this.host;
                final TripAdapter adapter = host.adapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                adapter.setBusy(true);
                // The cancellation is tied to the view lifecycle and stops if the view is
                // destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(host.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> CancelTripKt.cancelTrip(publishedTrip, host, this.context, c));
                return;
            }
        }
    }
}
