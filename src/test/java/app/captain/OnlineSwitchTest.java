/*
 * Tests the dashboard's online switch: what it sends to the test server, whether it starts or
 * stops the location service, and when it refuses or reverts. Each test reads the captain's status
 * back from the server and inspects the switch, dialogs and toasts. The seed empties a trip's
 * bookings so no trip is pending unless a test creates one.
 */
package app.captain;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alleno.captain.LocationService;
import com.google.android.material.materialswitch.MaterialSwitch;

import java.io.IOException;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The online switch. The seed's trip 101 has no bookings, so no trip is pending unless a test makes one. */
public class OnlineSwitchTest extends DashboardHarness {
    /**
     * The shadow application grants permissions and records every service started or stopped.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Override
    protected String seed() throws IOException {
        // Gives the seed's second trip an empty bookings list.
        return seed(s -> s.getJSONArray("trips").getJSONObject(1).put("bookings", new JSONArray()));
    }

    /**
     * optString yields an empty string when the captain has no status, so a check against ONLINE
     * or OFFLINE then fails rather than throwing.
     */
    private String status() { return server.captain(CAPTAIN).optString("status"); }

    @Test
    public void goingOnlineAndOfflineTellsTheServerAndTheLocationService() {
        // Location permission is granted up front so switching online can start the location
        // service.
        app.grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        open(CAPTAIN);
        MaterialSwitch toggle = dash.getBinding().toggle;
        toggle.performClick();
        waitFor(() -> "ONLINE".equals(status()) && app.peekNextStartedService() != null);
        assertEquals(LocationService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals("Online", toggle.getText().toString());
        // The switch also asks for a dashboard refresh, whose status step starts the service again: let it pass first.
        waitFor(() -> !dash.firstLoad);
        while (app.getNextStartedService() != null) { }
        while (app.getNextStoppedService() != null) { }
        toggle.performClick();
        // Going offline must update the server, start no service and stop one.
        waitFor(() -> "OFFLINE".equals(status()) && app.peekNextStartedService() == null && app.getNextStoppedService() != null);
        assertFalse(toggle.isChecked());
    }

    @Test
    public void goingOfflineIsRefusedWhileATripIsPending() {
        signIn(CAPTAIN);
        // Going online and accepting request 9001 on the server before the dashboard opens gives
        // it a pending trip.
        call("/api/captain/status", true, form("status", "ONLINE"));
        call("/api/captain/requests/9001/respond", true, form("action", "ACCEPT"));
        show();
        MaterialSwitch toggle = dash.getBinding().toggle;
        // Waits until the switch reflects the server's ONLINE status.
        waitFor(toggle::isChecked);
        toggle.performClick();
        assertEquals("Can't go offline|Finish your active trips before going offline.|OK", dialogText());
        // The refused click leaves the switch on and the server status unchanged.
        assertTrue(toggle.isChecked());
        assertEquals("ONLINE", status());
    }

    @Test
    public void aRefusedStatusPutsTheSwitchBackAndLocationIsAskedFor() {
        // The pending captain's account is not approved, so the server refuses going online.
        open(PENDING_CAPTAIN);
        MaterialSwitch toggle = dash.getBinding().toggle;
        toggle.performClick();
        waitFor(() -> "Your account is not approved yet.".equals(toast()));
        assertFalse(toggle.isChecked());
        assertEquals("Offline", toggle.getText().toString());
        // No permission is granted in this test, so the switch also asks for location, with fine
        // location first.
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }
}
