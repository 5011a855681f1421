/*
 * Handles two buttons on an active ride card by showing confirmation dialogs. Kind 0 builds an
 * absent-passenger dialog from the ride's bookings, with every name pre-checked, and hands
 * confirmation to AbsentConfirmListener. Any other kind asks to mark the ride docked and hands
 * confirmation to DialogClickListener mode 2. Keep closes either dialog without further action.
 */
package app.captain;

import android.content.Context;
import android.view.View;

import com.alleno.captain.R;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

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
        switch (this.kind) {
            case 0:
                DashboardFragment dashboardFragment = this.adapter.fragment;
                dashboardFragment.getClass();
                ActiveRide activeRide = this.ride;
                Intrinsics.checkNotNullParameter(activeRide, "r");
                Context context = dashboardFragment.requireContext();
                ArrayList<RideBooking> bookings = activeRide.bookings;
                // names keeps the booking order, so each dialog row lines up with the booking at
                // the same index.
                ArrayList<String> names = new ArrayList<>(bookings.size());
                for (RideBooking rideBooking : bookings) {
                    String name = rideBooking.passengerName;
                    // A blank name is shown as "—", so the list keeps one entry
                    // per booking.
                    if (StringsKt.isBlank(name)) {
                        name = "—";
                    }
                    names.add(name);
                }
                String[] nameArray = names.toArray(new String[0]);
                // The same checked array goes to the multi-choice list and to
                // AbsentConfirmListener, so both work on one selection state, and every entry
                // starts true.
                boolean[] checked = new boolean[nameArray.length];
                for (int index = 0; index < nameArray.length; index++) {
                    checked[index] = true;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.absent_title);
                // With zero or one booking there is no checklist. The message names the single
                // passenger, or uses an empty name when there are no bookings, and checked keeps
                // its all-true state.
                if (nameArray.length <= 1) {
                    String onlyName = nameArray.length != 0 ? nameArray[0] : null;
                    builder.setMessage(dashboardFragment.getString(R.string.absent_body_one, onlyName != null ? onlyName : ""));
                } else {
                    MultiChoiceListener multiChoiceListener = new MultiChoiceListener(checked);
                    // With two or more names, each name gets a checkbox, pre-ticked from checked.
                    builder.setMultiChoiceItems(nameArray, checked, multiChoiceListener);
                }
                builder.setNegativeButton(R.string.keep, null);
                builder.setPositiveButton(R.string.report_absent_action, new AbsentConfirmListener(checked, context, dashboardFragment, activeRide));
                builder.show();
                return;
            default:
                DashboardFragment fragment = this.adapter.fragment;
                fragment.getClass();
                ActiveRide dockedRide = this.ride;
                Intrinsics.checkNotNullParameter(dockedRide, "r");
                // The docking dialog needs no passenger data; only the ride is passed on.
                AlertDialog.Builder dockBuilder = new AlertDialog.Builder(fragment.requireContext());
                dockBuilder.setTitle(R.string.dock_now_title);
                dockBuilder.setMessage(R.string.dock_now_body);
                dockBuilder.setNegativeButton(R.string.keep, null);
                // Docking is handled by DialogClickListener mode 2.
                dockBuilder.setPositiveButton(R.string.mark_docked, new DialogClickListener(fragment, dockedRide, 2));
                dockBuilder.show();
                return;
        }
    }
}
