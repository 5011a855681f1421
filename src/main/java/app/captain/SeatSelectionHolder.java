package app.captain;

import android.content.Context;
import android.widget.TextView;

import cards.RateCardBinding;
import com.alleno.captain.R;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Arrays;

/**
 * Holder for a rating card with five star views and a submit button.
 */
public final class SeatSelectionHolder extends RecyclerView.ViewHolder {
    public final RateCardBinding binding;
    public long bookingId;
    public final TripAdapter adapter;

    public SeatSelectionHolder(TripAdapter tripAdapter, RateCardBinding rateCardBinding) {
        super(rateCardBinding.root);
        this.adapter = tripAdapter;
        this.binding = rateCardBinding;
        // Starts at -1, which is below any non-negative value.
        this.bookingId = -1L;
    }

    /** Recolours the stars for the current count and toggles the button. */
    public static final void applyStarState(TripAdapter tripAdapter, RatePrompt ratePrompt, SeatSelectionHolder seatSelectionHolder, Context context) {
        RateCardBinding views = seatSelectionHolder.binding;
        Integer count = tripAdapter.selectedStars.get(ratePrompt.bookingId);
        int selected = count != null ? count.intValue() : 0;
        int index = 0;
        // Stars are coloured in order. With a count of 3, stars 1–3 take ribbon_g and stars 4–5
        // take inkS.
        for (Object obj : Arrays.asList(new TextView[]{views.star1, views.star2, views.star3, views.star4, views.star5})) {
            int next = index + 1;
            if (index < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            ((TextView) obj).setTextColor(context.getColor(index < selected ? R.color.ribbon_g : R.color.inkS));
            index = next;
        }
        // The button needs a selection and an idle adapter, so a count of 0 or a busy adapter
        // disables it.
        boolean enable = selected > 0 && !tripAdapter.busy;
        views.submitButton.setEnabled(enable);
    }
}
