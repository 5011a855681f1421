package app.captain;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alleno.captain.ChatActivity;

import E2.w_2;
import Z.x_2;
import androidx.lifecycle.O_2;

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
        // Kind 0 starts a call for this booking. Any other kind opens ChatActivity for it.
        switch (this.kind) {
            case 0:
                DashboardFragment dashboardFragment = this.adapter.callback;
                dashboardFragment.getClass();
                Context context = dashboardFragment.L();
                w_2.l(O_2.e(dashboardFragment.n()), null, new CallPassenger(this.booking, dashboardFragment, context, null), 3);
                return;
            default:
                x_2 host = this.adapter.callback;
                host.getClass();
                // The booking id and passenger name are passed as extras under these two keys.
                host.P(new Intent(host.L(), (Class<?>) ChatActivity.class).putExtra("booking_id", this.booking.bookingId).putExtra("passenger_name", this.booking.passengerName));
                return;
        }
    }
}
