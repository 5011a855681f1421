/*
 * Opens the dashboard's trip page at "/captain/trips" with the all-ride-requests title. Kind 0,
 * kind 1 and any other kind each run the same steps.
 */
package app.captain;

import android.view.View;
import android.widget.LinearLayout;

import com.alleno.captain.R;

import kotlin.jvm.internal.Intrinsics;

/** Opens the trips page. */
public final class TripsClickListener implements View.OnClickListener {
    public final int kind;
    public final CardHolder holder;
    public final TripAdapter adapter;

    public TripsClickListener(TripAdapter tripAdapter, CardHolder cardHolder, int kind) {
        this.kind = kind;
        this.adapter = tripAdapter;
        this.holder = cardHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DashboardFragment dashboardFragment = this.adapter.fragment;
                // The title comes from the card root's context, which relies on the LinearLayout
                // root that CardHolder already requires.
                String title = ((LinearLayout) this.holder.binding.root).getContext().getString(R.string.all_ride_requests);
                Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                // The title is resolved at click time, so it uses the context's resources as they
                // stand when the card is tapped.
                dashboardFragment.openTripPage("/captain/trips", title);
                return;
            case 1:
                DashboardFragment secondFragment = this.adapter.fragment;
                String secondTitle = ((LinearLayout) this.holder.binding.root).getContext().getString(R.string.all_ride_requests);
                Intrinsics.checkNotNullExpressionValue(secondTitle, "getString(...)");
                secondFragment.openTripPage("/captain/trips", secondTitle);
                return;
            default:
                DashboardFragment otherFragment = this.adapter.fragment;
                String otherTitle = ((LinearLayout) this.holder.binding.root).getContext().getString(R.string.all_ride_requests);
                Intrinsics.checkNotNullExpressionValue(otherTitle, "getString(...)");
                otherFragment.openTripPage("/captain/trips", otherTitle);
                return;
        }
    }
}
