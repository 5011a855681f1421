/*
 * Checks the dashboard's payment and rating rows through the DashboardHarness helpers, comparing
 * what the server records with the toasts the app shows. Each test opens the dashboard as CAPTAIN
 * and acts on a row found by its action class. It then polls with waitFor until the server state
 * and the toast agree, because the app's calls finish off the main thread. The last test seeds the
 * wrapped_trips counter in Prefs so that two ratings are enough to reach the store-review step.
 */
package app.captain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.alleno.captain.R;

import core.Prefs;

import org.junit.Test;

/** Payments, and passenger ratings with the store review. */
public class PaymentRatingTest extends DashboardHarness {
    /**
     * Reads the current status of payment 4001 from the server. optString yields no match instead
     * of throwing while the record lacks a status, so the waits simply keep polling.
     */
    private String payment() { return server.payment(4001).optString("status"); }

    @Test
    public void markingPaidSettlesThePayment() {
        open(CAPTAIN);
        click(PayState.class, R.id.btn_pay_yes);
        // Server state and toast are tested in one condition, so the wait covers both the request
        // and its reply on screen.
        waitFor(() -> "PAID".equals(payment()) && "Done".equals(toast()));
        // The row leaves the list only after the reply, so a separate wait is needed for it.
        waitFor(() -> index(PayState.class) < 0);
    }

    @Test
    public void notPaidThenReportedCashStaysReported() {
        open(CAPTAIN);
        click(PayState.class, R.id.btn_pay_no);
        // The "not paid" answer goes through a confirmation dialog before anything is sent.
        confirm();
        waitFor(() -> "UNPAID".equals(payment()) && "Done".equals(toast()));
        click(PayState.class, R.id.btn_pay_report);
        confirm();
        waitFor(() -> server.payment(4001).optBoolean("reported") && "Cash payment reported".equals(toast()));
        // The button label changes after delayed main-looper work, so each poll moves the clock on
        // 500 ms and looks the row up again.
        waitFor(() -> {
            advance(500);
            return "Reported".contentEquals(((TextView) row(PayState.class).findViewById(R.id.btn_pay_report)).getText());
        });
        // One more second passes so any later rebind runs before the button is checked, and the
        // button must still be disabled.
        advance(1_000);
        assertFalse(row(PayState.class).findViewById(R.id.btn_pay_report).isEnabled());
    }

    /** Picks [stars] on the first rating row and submits them. */
    private void rate(int stars) {
        View card = row(RateAction.class);
        // Send must be disabled while no star is picked.
        assertFalse(card.findViewById(R.id.btn_rate_send).isEnabled());
        // Stars map to index stars - 1, so rate(4) clicks star_4.
        card.findViewById(new int[] {R.id.star_1, R.id.star_2, R.id.star_3, R.id.star_4, R.id.star_5}[stars - 1]).performClick();
        card.findViewById(R.id.btn_rate_send).performClick();
    }

    @Test
    public void aRatingIsStoredAndItsPromptGoes() {
        open(CAPTAIN);
        rate(4);
        // The server deletes the prompt for 4001 once the rating is stored.
        waitFor(() -> server.ratingPrompt(4001) == null && "Thanks for rating!".equals(toast()));
        assertEquals(4, server.booking(4001).optInt("captain_rating"));
        // A rating row is still listed afterwards, and it is read afresh on each poll.
        waitFor(() -> text(row(RateAction.class)).startsWith("How was your trip with Peter Mwangi?"));
    }

    @Test
    public void dismissHidesThePromptHere() {
        open(CAPTAIN);
        // Skipping only hides the prompt in the app: the server still holds it.
        click(RateAction.class, R.id.btn_rate_skip);
        waitFor(() -> text(row(RateAction.class)).startsWith("How was your trip with Peter Mwangi?"));
        assertNotNull(server.ratingPrompt(4001));
    }

    @Test
    public void aGoodRatingAsksForAStoreReviewOnceFiveTripsAreRated() {
        open(CAPTAIN);
        // Three trips already counted plus the two ratings below make five. The first rating must
        // leave review_asked_at at 0 and the second must set it.
        Prefs.sp.edit().putInt("wrapped_trips", 3).apply();
        rate(5);
        // Waits for the first rating to be stored and a rating row to be back before rating again.
        waitFor(() -> server.ratingPrompt(4001) == null && text(row(RateAction.class)).contains("Peter Mwangi"));
        assertEquals(0, Prefs.sp.getLong("review_asked_at", 0));
        rate(5);
        waitFor(() -> Prefs.sp.getLong("review_asked_at", 0) > 0);
    }
}
