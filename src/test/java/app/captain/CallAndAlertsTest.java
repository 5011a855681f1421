/*
 * Tests the passenger call button and the alerts test on the dashboard, driving the app against
 * the test server. The seed change blanks one booking's phone so both call paths can be reached.
 * The alerts tests deliver, withhold or remove the push and device token at set points to reach
 * the success, no-token and unconfirmed outcomes.
 */
package app.captain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.alleno.captain.AllenoMessagingService;
import com.alleno.captain.LoginActivity;
import com.alleno.captain.R;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Calling a passenger and the alerts test. The seed's booking 5002 has no phone. */
public class CallAndAlertsTest extends DashboardHarness {
    @Override
    protected String seed() throws IOException {
        // Blanks the phone of the second booking on the seed's second trip, the booking the
        // no-phone test taps.
        return seed(s -> s.getJSONArray("trips").getJSONObject(1).getJSONArray("bookings").getJSONObject(1).put("phone", ""));
    }

    /** A test push delivered by an earlier test (static SyncState) must not count as this test's push. */
    @Before
    public void noTestPushYet() {
        SyncState.lastTestAt = -1;
    }

    @Test
    public void callDialsTheBookingsPhone() {
        open(CAPTAIN);
        // The first call button found in the ride row belongs to its first booking, whose phone is
        // intact.
        click(RideAction.class, R.id.booking_call);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The scheme-specific part is the dial URI with its scheme removed, leaving just the
        // number.
        assertEquals("+254711000001", dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void callWithoutAPhoneToastsWhy() {
        open(CAPTAIN);
        ((ViewGroup) row(RideAction.class).findViewById(R.id.ride_bookings)).getChildAt(1).findViewById(R.id.booking_call).performClick();
        waitFor(() -> "No phone number for this passenger.".equals(toast()));
    }

    @Test
    public void alertsTestPassesWhenTheTestPushArrives() throws Exception {
        open(CAPTAIN);
        click(AlertsState.class, R.id.btn_alerts_test);
        waitFor(() -> !server.pushes().isEmpty());
        JSONObject push = server.pushes().get(0);
        Map<String, String> data = new HashMap<>();
        // Copies the recorded push's five data fields into a RemoteMessage and hands it to the
        // messaging service, as a real delivery would.
        for (String k : new String[] {"type", "title", "message", "id", "ack_token"}) data.put(k, push.getString(k));
        Robolectric.buildService(AllenoMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        waitFor(() -> {
            // Each poll moves the clock 500 ms so delayed work can run before the toast is checked
            // again.
            advance(500);
            return "Test alert received. Alerts are working.".equals(toast());
        });
    }

    @Test
    public void alertsTestWithoutATokenShowsTheReason() {
        open(CAPTAIN);
        waitFor(() -> !server.tokens().isEmpty());
        String token = server.tokens().keySet().iterator().next();
        // Removes the registered token so tapping the test button has to register it again.
        call("/api/captain/app/fcm-token/delete", true, form("token", token));
        row(AlertsState.class).findViewById(R.id.btn_alerts_test).performClick();
        // Runs the test's own token sync, then drops the token before the test request goes out.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time, stopping as soon as the re-sync puts the token
        // back on the server.
        while (server.tokens().isEmpty()) {
            if (!looper.isIdle()) looper.runOneTask();
        }
        // Deleting it again now means the test request reaches a server with no token.
        call("/api/captain/app/fcm-token/delete", true, form("token", token));
        // dialogText joins the dialog's texts with "|": title, message, then button.
        waitFor(() -> dialogText().equals(
                "Alerts test|Test alert failed: No device is registered for alerts. (no_token)|Close"));
    }

    @Test
    public void anUnconfirmedAlertsTestOffersALogOut() {
        open(CAPTAIN);
        click(AlertsState.class, R.id.btn_alerts_test);
        waitFor(() -> !server.pushes().isEmpty());
        // No push reaches the messaging service here, so no confirmation arrives; the clock
        // advances until the not-confirmed dialog shows.
        waitFor(() -> {
            advance(500);
            return dialogText().startsWith("Alert not confirmed");
        });
        confirm();
        // The dialog's positive button logs the captain out to the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
