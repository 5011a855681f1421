/*
 * Handles the confirm button of a boarding dialog. If at least one booking is checked, the
 * bookings left unchecked are sent as absent through boardTripAction while the trip list is marked
 * busy. If none is checked, it only shows a toast. The checked array is read by position, so entry
 * k stands for ride.bookings entry k.
 */
package app.captain;

import android.content.Context;
import android.content.DialogInterface;
import com.alleno.captain.R;

import java.util.ArrayList;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.jvm.internal.Intrinsics;

/**
 * Confirms boarding: bookings left unchecked are reported as absent.
 */
public final class AbsentConfirmListener implements DialogInterface.OnClickListener {
    /**
     * One flag per booking, matched by index to ride.bookings. It must be at least as long as
     * bookings, or the inner loop throws ArrayIndexOutOfBoundsException.
     */
    public final boolean[] checked;
    public final Context context;
    public final DashboardFragment host;
    public final ActiveRide ride;

    public AbsentConfirmListener(final boolean[] checked, final Context context, final DashboardFragment host, final ActiveRide ride) {
        this.checked = checked;
        this.context = context;
        this.host = host;
        this.ride = ride;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        final boolean[] checked = this.checked;
        final DashboardFragment host;
        // This loop only looks for a first true entry. When it finds one, the whole request is
        // built and the method returns, so that work runs at most once.
        for (int length = checked.length, i = 0; i < length; ++i) {
            if (checked[i]) {
                final DashboardFragment host2 = this.host;
                final ActiveRide ride = this.ride;
                final ArrayList bookings = ride.bookings;
                final ArrayList absentBookings = new ArrayList<>();
                int position = 0;
                for (int size = bookings.size(), k = 0; k < size; ++k) {
                    final Object item = bookings.get(k);
                    final int next = position + 1;
                    // position can go negative only after int overflow, and then this throws
                    // instead of reading a wrong index.
                    if (position < 0) {
                        kotlin.collections.CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    // With checked [true, false, true] and bookings A, B, C, only B is collected.
                    if (!checked[position]) {
                        absentBookings.add(item);
                    }
                    position = next;
                }
                // Each absent booking becomes one ("absent[]", bookingId) pair under the same
                // repeated key. If every booking is checked, params stays empty and the request is
                // still launched.
                final ArrayList params = new ArrayList<>(absentBookings.size());
                for (int size = absentBookings.size(), k = 0; k < size; ++k) {
                    final Object item = absentBookings.get(k);
                    final String id = String.valueOf(((RideBooking) item).bookingId);
                    params.add(new kotlin.Pair<>("absent[]", id));
                }
                final Context context = host2.requireContext();
                final TripAdapter adapter = host2.adapter;
                // adapter must be set by the time of the click. Otherwise this throws before
                // anything is marked busy or launched.
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                adapter.setBusy(true);
                // The work runs in the view lifecycle's scope, so it is cancelled if the
                // fragment's view is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(host2.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> BoardTripActionKt.boardTripAction(ride, params, host2, context, c));
                return;
            }
        }
        // Nothing was checked.
        host = this.host;
        // This is reached only when every entry of checked is false, including when the array is
        // empty.
        ToastsKt.showToast(this.context, host.getString(R.string.absent_none_boarded));
    }
}
