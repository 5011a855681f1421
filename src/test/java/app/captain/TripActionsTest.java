/*
 * Checks the trip actions on the dashboard: starting an open trip through a boarding checklist,
 * docking a running trip, and cancelling a published one. Each test acts through the harness's row
 * and dialog helpers, then reads trip and booking statuses back from the server.
 */
package app.captain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alleno.captain.R;

import org.junit.Test;

/** Starting, docking and cancelling trips from their rows. */
public class TripActionsTest extends DashboardHarness {
    /**
     * Status of trip id on the server; optString gives no match instead of throwing while it is
     * missing.
     */
    private String trip(long id) { return server.trip(id).optString("status"); }

    private String booking(long id) { return server.booking(id).optString("status"); }

    @Test
    public void startingATripReportsTheUntickedPassengerAbsent() {
        open(CAPTAIN);
        // The start button opens a checklist that lists both passengers with every one ticked.
        click(RideAction.class, R.id.btn_start);
        assertEquals("Who is on board?|Fatma Ali|Omar Hassan|Not yet|Start trip", dialogText());
        // Clicking position 1 unticks the second passenger, so booking 5002 is reported ABSENT and
        // 5001 BOARDED.
        dialog().getListView().performItemClick(null, 1, 1);
        confirm();
        waitFor(() -> "IN_PROGRESS".equals(trip(101)) && "Trip started".equals(toast()));
        assertEquals("ABSENT", booking(5002));
        assertEquals("BOARDED", booking(5001));
    }

    @Test
    public void startingWithNobodyTickedOnlyTellsTheCaptain() {
        open(CAPTAIN);
        click(RideAction.class, R.id.btn_start);
        // Unticking both entries leaves nobody on board.
        dialog().getListView().performItemClick(null, 0, 0);
        dialog().getListView().performItemClick(null, 1, 1);
        confirm();
        // The refusal is checked without waiting, and the trip must stay OPEN on the server.
        assertEquals("Tick at least one passenger who is on board.", toast());
        assertEquals("OPEN", trip(101));
    }

    @Test
    public void dockingCompletesTheTrip() {
        signIn(CAPTAIN);
        // The trip is put IN_PROGRESS through the API before the dashboard is shown, so the
        // complete button is offered.
        call("/api/captain/trips/101/status", true, form("status", "IN_PROGRESS"));
        show();
        click(RideAction.class, R.id.btn_complete);
        assertTrue(dialogText().startsWith("Dock now?"));
        confirm();
        // Completion also shows a result dialog, and the wait requires both it and the server
        // status.
        waitFor(() -> "COMPLETED".equals(trip(101)) && dialogText().startsWith("Trip completed"));
        assertEquals("COMPLETED", booking(5001));
    }

    @Test
    public void cancellingAPublishedTripRemovesItsRow() {
        open(CAPTAIN);
        click(PublishedTripAction.class, R.id.btn_pub_cancel);
        confirm();
        waitFor(() -> "CANCELLED".equals(trip(102)) && "Trip cancelled".equals(toast()));
        // The cancelled trip's row is removed only after the reply, hence the second wait.
        waitFor(() -> index(PublishedTripAction.class) < 0);
    }
}
