package app.captain;

import android.widget.TextView;

import h0.m0_2;

public final class TextHolder extends m0_2 {
    public final TextView label;
    public final TripAdapter adapter;

    /**
     * The text view serves as both the root view and the label.
     */
    public TextHolder(TripAdapter tripAdapter, TextView textView) {
        super(textView);
        this.adapter = tripAdapter;
        this.label = textView;
    }
}
