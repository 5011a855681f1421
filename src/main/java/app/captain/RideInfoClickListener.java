package app.captain;

import android.content.Context;
import android.view.View;

import com.alleno.captain.R;

import java.util.ArrayList;

import D2.e_2;
import K.j;
import h.d_2;
import l2.i;
import w2.g_2;

/** Absent / Dock-now handlers for an active ride. */
public final class RideInfoClickListener implements View.OnClickListener {
    public final int kind;
    public final ActiveRide ride;
    public final TripAdapter adapter;

    public RideInfoClickListener(TripAdapter tripAdapter, ActiveRide activeRide, int kind) {
        this.kind = kind;
        this.adapter = tripAdapter;
        this.ride = activeRide;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 asks which passengers were absent; any other kind asks to confirm docking.
        switch (this.kind) {
            case 0:
                DashboardFragment dashboardFragment = this.adapter.callback;
                dashboardFragment.getClass();
                ActiveRide activeRide = this.ride;
                g_2.e(activeRide, "r");
                Context context = dashboardFragment.L();
                ArrayList<RideBooking> bookings = activeRide.bookings;
                ArrayList names = new ArrayList(i.L(bookings));
                for (RideBooking rideBooking : bookings) {
                    String name = rideBooking.passengerName;
                    // A name for which e_2.E is true is shown as "—", so the list keeps one entry
                    // per booking.
                    if (e_2.E(name)) {
                        name = "—";
                    }
                    names.add(name);
                }
                String[] nameArray = (String[]) names.toArray(new String[0]);
                // All passengers start checked. The same array goes to the multi-choice listener
                // and the confirm listener, so both see the same ticks.
                boolean[] checked = new boolean[nameArray.length];
                for (int index = 0; index < nameArray.length; index++) {
                    checked[index] = true;
                }
                j builder = new j(context);
                d_2 params = (d_2) builder.g;
                builder.g(R.string.absent_title);
                // With zero or one passenger no list is shown. The body names the passenger, or
                // uses an empty string when there is none.
                if (nameArray.length <= 1) {
                    String onlyName = nameArray.length != 0 ? nameArray[0] : null;
                    params.f = dashboardFragment.m(R.string.absent_body_one, onlyName != null ? onlyName : "");
                } else {
                    builder.d(R.string.absent_body);
                    MultiChoiceListener multiChoiceListener = new MultiChoiceListener(checked);
                    params.k = nameArray;
                    params.r = multiChoiceListener;
                    params.n = checked;
                    params.o = true;
                }
                // Keep has no listener attached; reporting goes only through
                // AbsentConfirmListener.
                builder.e(R.string.keep);
                builder.f(R.string.report_absent_action, new AbsentConfirmListener(checked, context, dashboardFragment, activeRide));
                builder.h();
                return;
            default:
                DashboardFragment fragment = this.adapter.callback;
                fragment.getClass();
                ActiveRide dockedRide = this.ride;
                g_2.e(dockedRide, "r");
                j dockBuilder = new j(fragment.L());
                dockBuilder.g(R.string.dock_now_title);
                dockBuilder.d(R.string.dock_now_body);
                dockBuilder.e(R.string.keep);
                // Docking is handled by DialogClickListener kind 2.
                dockBuilder.f(R.string.mark_docked, new DialogClickListener(fragment, dockedRide, 2));
                dockBuilder.h();
                return;
        }
    }
}
