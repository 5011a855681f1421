/*
 * Uses a bare TextView as the whole row and keeps it as label, together with the adapter.
 */
package app.captain;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextHolder extends RecyclerView.ViewHolder {
    public final TextView label;
    public final TripAdapter adapter;

    public TextHolder(TripAdapter tripAdapter, TextView textView) {
        super(textView);
        this.adapter = tripAdapter;
        this.label = textView;
    }
}
