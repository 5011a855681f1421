package app.captain;

import android.content.Context;
import android.view.View;

/** Stores position + 1 as the count for this prompt, then recolours the row. */
public final class AddSeatClickListener implements View.OnClickListener {
    public final SeatSelectionHolder holder;
    public final Context context;
    public final TripAdapter adapter;
    public final RatePrompt prompt;
    public final int position;

    public AddSeatClickListener(TripAdapter tripAdapter, RatePrompt ratePrompt, int position, SeatSelectionHolder seatSelectionHolder, Context context) {
        this.adapter = tripAdapter;
        this.prompt = ratePrompt;
        this.position = position;
        this.holder = seatSelectionHolder;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Position is zero-based, so the seat at position 2 stores a count of 3. The map is
        // written first because applyStarState reads the count back from it.
        this.adapter.selectedStars.put(this.prompt.bookingId, this.position + 1);
        SeatSelectionHolder.applyStarState(this.adapter, this.prompt, this.holder, this.context);
    }
}
