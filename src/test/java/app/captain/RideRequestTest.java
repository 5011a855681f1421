package app.captain;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alleno.captain.R;

import java.net.URI;

import org.junit.Test;

import standin.CaptainServer;

/** Answering ride requests from their rows. */
public class RideRequestTest extends DashboardHarness {
    @Test
    public void acceptAndDeclineSettleTheRequestsAndToast() {
        open(CAPTAIN);
        click(RequestAction.class, R.id.btn_accept);
        waitFor(() -> "ACCEPTED".equals(server.request(9001).optString("status")) && "Request accepted".equals(toast()));
        // The adapter's list follows items after a background diff: wait for it too, or the stale 9001 row is clicked.
        waitFor(() -> dash.getIncomingRequests().size() == 1
                && dash.adapter.getCurrentList().stream().filter(RequestAction.class::isInstance).count() == 1);
        click(RequestAction.class, R.id.btn_decline);
        waitFor(() -> "DECLINED".equals(server.request(9002).optString("status")) && "Request declined".equals(toast()));
    }

    @Test
    public void aRequestAnsweredElsewhereToastsTheServersReason() {
        open(CAPTAIN);
        call("/api/captain/requests/9001/respond", true, form("action", "DECLINE"));
        click(RequestAction.class, R.id.btn_accept);
        waitFor(() -> "This request was already answered.".equals(toast()));
    }

    @Test
    public void anExpiredRequestDisablesBothButtons() throws Exception {
        open(CAPTAIN);
        server.stop();
        server = CaptainServer.start(seed(s -> s.getJSONArray("requests").getJSONObject(0).put("expires_in_seconds", 4)),
                URI.create(server.baseUrl()).getPort());
        CaptainApi.httpClient.getValue().connectionPool().evictAll();
        signIn(CAPTAIN);
        advance(5_000);
        // The row is read again each time: the refresh from the new server rebinds it.
        waitFor(() -> text(row(RequestAction.class)).contains("|Expires in 0:0"));
        assertTrue(row(RequestAction.class).findViewById(R.id.btn_accept).isEnabled());
        // Waits until the request has expired by the app's own clock (device time + server skew).
        long expiresAt = server.request(9001).getLong("expires_at");
        waitFor(() -> System.currentTimeMillis() + CaptainApi.serverClockOffset > expiresAt);
        advance(1_000);
        View card = row(RequestAction.class);
        assertTrue(text(card).contains("|Expired|"));
        assertFalse(card.findViewById(R.id.btn_accept).isEnabled());
        assertFalse(card.findViewById(R.id.btn_decline).isEnabled());
    }
}
