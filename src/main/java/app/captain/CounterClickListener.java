/*
 * Handles the rating card's two buttons. Kind 0 reads the star count stored for the prompt's
 * booking in the adapter map. If a count was picked, it marks the adapter busy and submits that
 * count in a coroutine. Any other kind records the booking as dismissed and re-renders the
 * dashboard.
 */
package app.captain;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/** Kind 0 submits the selected rating for this prompt; any other kind dismisses the prompt. */
public final class CounterClickListener implements View.OnClickListener {
    public final int kind;
    public final RatePrompt prompt;
    public final TripAdapter adapter;

    public CounterClickListener(TripAdapter tripAdapter, RatePrompt ratePrompt, int kind) {
        this.kind = kind;
        this.adapter = tripAdapter;
        this.prompt = ratePrompt;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                HashMap<Long, Integer> selectedStars = adapter.selectedStars;
                RatePrompt ratePrompt = this.prompt;
                Integer count = selectedStars.get(ratePrompt.bookingId);
                // A booking with no entry counts as 0, and 0 means no star was chosen, so the
                // click does nothing.
                int selected = count != null ? count.intValue() : 0;
                if (selected > 0) {
                    DashboardFragment dashboardFragment = adapter.fragment;
                    dashboardFragment.getClass();
                    Context context = dashboardFragment.requireContext();
                    // The fragment's own adapter field is the one marked busy. If that field was
                    // never set, the Kotlin uninitialized-property exception is thrown before any
                    // request starts.
                    TripAdapter fragmentAdapter = dashboardFragment.adapter;
                    if (fragmentAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    // The adapter is marked busy before the submit starts. applyStarState and the
                    // request buttons treat busy as disabled.
                    fragmentAdapter.setBusy(true);
                    // selected is captured at click time, so star taps made after this click do
                    // not change the value that is submitted.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(dashboardFragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> SubmitRatingKt.submitRating(ratePrompt, selected, dashboardFragment, context, c));
                    return;
                }
                return;
            default:
                DashboardFragment fragment = this.adapter.fragment;
                fragment.getClass();
                RatePrompt dismissed = this.prompt;
                Intrinsics.checkNotNullParameter(dismissed, "r");
                // The id is recorded before render is called, so the rebuilt list is built with
                // this dismissal already in place.
                fragment.getDismissedRatings().add(dismissed.bookingId);
                fragment.render();
                return;
        }
    }
}
