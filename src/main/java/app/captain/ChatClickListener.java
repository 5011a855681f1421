/*
 * Handles the two contact buttons for a passenger on an active ride. Kind 0 starts the call flow
 * in a coroutine, and any other kind opens the chat screen for that booking. Both branches reach
 * the dashboard fragment through the adapter.
 */
package app.captain;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alleno.captain.ChatActivity;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

/** Call / Message handlers for an active ride's passenger. */
public final class ChatClickListener implements View.OnClickListener {
    public final int kind;
    public final RideBooking booking;
    public final TripAdapter adapter;

    public ChatClickListener(TripAdapter tripAdapter, RideBooking rideBooking, int kind) {
        this.kind = kind;
        this.adapter = tripAdapter;
        this.booking = rideBooking;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DashboardFragment dashboardFragment = this.adapter.fragment;
                dashboardFragment.getClass();
                Context context = dashboardFragment.requireContext();
                // The coroutine runs in the fragment's view-lifecycle scope, so it is cancelled
                // when that view is destroyed. The context is read before launch and then passed
                // in with the booking and fragment.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(dashboardFragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> CallPassengerKt.callPassenger(this.booking, dashboardFragment, context, c));
                return;
            default:
                DashboardFragment host = this.adapter.fragment;
                host.getClass();
                // The chat screen receives the booking id and passenger name as extras under these
                // two keys.
                host.startActivity(new Intent(host.requireContext(), ChatActivity.class).putExtra("booking_id", this.booking.bookingId).putExtra("passenger_name", this.booking.passengerName));
                return;
        }
    }
}
