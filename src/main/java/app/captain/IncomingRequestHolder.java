/*
 * Binds an incoming booking offer to its request card. A full bind writes the route, details, fare
 * and the Accept and Decline listeners. Every bind, full or not, recomputes the expiry countdown
 * and the button state, so a non-full bind refreshes only the timer and buttons. Both buttons are
 * enabled only while the offer has not expired and the adapter is not busy.
 */
package app.captain;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import androidx.recyclerview.widget.RecyclerView;
import cards.RequestCardBinding;
import com.alleno.captain.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class IncomingRequestHolder extends RecyclerView.ViewHolder {
    public final RequestCardBinding binding;
    public final TripAdapter adapter;

    public IncomingRequestHolder(TripAdapter tripAdapter, RequestCardBinding requestCardBinding) {
        super(requestCardBinding.root);
        this.adapter = tripAdapter;
        this.binding = requestCardBinding;
    }

    /** Binds [incomingRequest]; with [full] also the texts and button handlers, then refreshes the expiry countdown and buttons. */
    public final void bind(IncomingRequest incomingRequest, boolean full) {
        Intrinsics.checkNotNullParameter(incomingRequest, "r");
        // expired and canDecline are int flags used as booleans. expired starts as 1 and is
        // cleared below when there is no expiry or time remains.
        int expired = 1;
        int canDecline = 0;
        Number expiresAt = incomingRequest.expiresAtMs;
        Double fare = incomingRequest.fare;
        String boatName = incomingRequest.boatName;
        RequestCardBinding card = this.binding;
        Context context = card.root.getContext();
        String timerText = "";
        if (full) {
            card.route.setText(incomingRequest.pickup + " → " + incomingRequest.destination);
            Integer passengers = Integer.valueOf(incomingRequest.passengers);
            // Locale.ROOT keeps lowercasing independent of the device locale. The next step then
            // capitalises the first letter, so "FERRY" becomes "Ferry".
            String travelType = incomingRequest.travelType.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(travelType, "toLowerCase(...)");
            // Only the first character is title-cased, and the rest stays lowercase. An empty
            // type skips this step.
            if (travelType.length() > 0) {
                char first = travelType.charAt(0);
                travelType = (String.valueOf(Character.toTitleCase(first)) + travelType.substring(1));
                Intrinsics.checkNotNullExpressionValue(travelType, "substring(...)");
            }
            String string = context.getString(R.string.request_details, passengers, travelType);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            // A blank boat name leaves out the boat line. Otherwise the boat line is appended on a
            // new line with the class lowercased.
            if (!StringsKt.isBlank(boatName)) {
                string = string + "\n" + context.getString(R.string.request_boat, new Object[]{boatName, incomingRequest.boatClass.toLowerCase(Locale.ROOT)});
            }
            card.details.setText(string);
            if (fare != null) {
                card.fare.setVisibility(View.VISIBLE);
                // Locale.US gives comma grouping and no decimals, so 1500.0 becomes "KSh 1,500"
                // and 1499.6 rounds to the same text.
                String fareText = String.format(Locale.US, "KSh %,.0f", fare);
                Intrinsics.checkNotNullExpressionValue(fareText, "format(...)");
                card.fare.setText(context.getString(R.string.request_fare, fareText));
            } else {
                card.fare.setVisibility(View.GONE);
            }
            // Listeners are set only on a full bind, so they keep the request object they were
            // given until the next full bind.
            card.acceptButton.setOnClickListener(new RequestResponseClickListener(this.adapter, incomingRequest, 0));
            card.declineButton.setOnClickListener(new RequestResponseClickListener(this.adapter, incomingRequest, 1));
        }
        // Time left until expiry, corrected by the stored clock offset.
        Long remaining = expiresAt != null ? Long.valueOf(expiresAt.longValue() - (System.currentTimeMillis() + CaptainApi.serverClockOffset)) : null;
        // No expiry counts as not expired, and zero or negative time left counts as expired.
        if (remaining == null || remaining.longValue() > 0) {
            expired = 0;
        }
        TextView textView = card.timer;
        // With no expiry, the timer text stays empty.
        if (remaining != null) {
            if (expired != 0) {
                timerText = context.getString(R.string.request_expired);
                Intrinsics.checkNotNullExpressionValue(timerText, "getString(...)");
            } else {
                // Whole seconds are split into minutes and two-digit seconds. For example, 125000
                // ms gives 125 s and shows "2:05".
                long seconds = remaining.longValue() / 1000;
                if (seconds < 0) {
                    seconds = 0;
                }
                Object[] formatArgs = new Object[1];
                String clock = String.format(Locale.US, "%d:%02d", Long.valueOf(seconds / 60), Long.valueOf(seconds % 60));
                Intrinsics.checkNotNullExpressionValue(clock, "format(...)");
                formatArgs[0] = clock;
                timerText = context.getString(R.string.booking_pending_in, formatArgs);
                Intrinsics.checkNotNullExpressionValue(timerText, "getString(...)");
            }
        }
        textView.setText(timerText);
        // The busy flag disables both buttons while it is set, as it is during a rating submit.
        boolean canAccept = expired == 0 && !this.adapter.busy;
        card.acceptButton.setEnabled(canAccept);
        if (expired == 0 && !this.adapter.busy) {
            canDecline = 1;
        }
        card.declineButton.setEnabled(canDecline != 0);
    }
}
