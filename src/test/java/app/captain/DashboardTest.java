/*
 * Tests the captain's dashboard: which rows it builds and in what order, the status banner,
 * refresh on a push, scroll behaviour when the list is replaced, and the pages its rows open. Each
 * test signs a seeded captain in, opens the main screen's home tab, and reads rows through the
 * harness, which scrolls each row into view first. text() joins a view's texts with "|", so
 * expected strings list each shown text in order.
 */
package app.captain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alleno.captain.AllenoMessagingService;
import com.alleno.captain.R;
import com.alleno.captain.WebActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The dashboard: load, rows, banner, push refresh, and pages opened from it. */
public class DashboardTest extends DashboardHarness {
    @Override
    protected String seed() throws IOException {
        // Appends a rating for booking 5001 to the seed's ratings.
        return seed(s -> s.getJSONArray("ratings").put(new JSONObject().put("booking_id", 5001)));
    }

    @Test
    public void seededCaptainSeesEveryRowKindInOrder() {
        open(CAPTAIN);
        // The ride row text runs route, trip kind and boat, passenger count, then each booking's
        // name and details.
        assertTrue(text(row(RideAction.class)).contains("Lamu Main → Shela|Shared · Sea Breeze|3 of 12 passengers|Fatma Ali|"));
        assertTrue(text(row(RideAction.class)).contains("|Omar Hassan (for someone else)|1 passenger · not on board|"));
        // (?s) lets .* span line breaks, and the countdown pattern accepts 10:00 to 19:59, so a
        // few seconds passing do not fail the check.
        assertTrue(text(row(RequestAction.class)).matches("(?s)Shela Jetty → Manda Airport Jetty\\|.*Fare: KSh 2,500\\|Expires in 1\\d:\\d\\d\\|Decline\\|Accept"));
        assertTrue(text(row(PublishedTripAction.class)).equals("Published trip|Lamu Main Jetty → Manda Airport Jetty|Private · Kijani|8 seats|Scheduled|Share|Cancel trip"));
        assertEquals("Payment|Halima Yusuf still has to pay|Shela Jetty → Lamu Main Jetty · Cash|Not paid|Cash received|Paid · KSh 800",
                text(row(PayState.class)));
        assertTrue(text(row(RateAction.class)).startsWith("How was your trip with Halima Yusuf?|Shela Jetty → Lamu Main Jetty · ★ 4.8"));
        assertEquals("See all (3)", text(row(SeeAllAction.class)));
        assertTrue(text(row(AlertsState.class)).endsWith("Check that ride alerts reach this phone.|Send test alert"));
        assertEquals("Top rated|4.7|6 reviews · 121 trips", text(row(RepAction.class)));
        assertTrue(text(row(StatsAction.class)).startsWith("0|"));
        assertTrue(text(row(ActivityEvents.class)).matches("Trip completed\\|.*\\|KSh 1,200\\|Passenger rated\\|.*\\|★ 5\\|Payment received\\|.*\\|See all"));
        assertEquals("Publish a trip|Create", text(row(PublishAction.class)));
        // Each kind's first index must exceed the previous kind's; a missing row gives -1, which
        // never beats last, so absence fails too.
        int last = -1;
        for (Class<?> kind : new Class<?>[] {RideAction.class, RequestAction.class, PublishedTripAction.class, PayState.class, RateAction.class,
                SeeAllAction.class, AlertsState.class, RepAction.class, StatsAction.class, ActivityEvents.class, PublishAction.class}) {
            assertTrue(kind.getSimpleName(), index(kind) > last);
            last = index(kind);
        }
        // The status banner asks for location access, since no location permission is granted in
        // this test.
        assertEquals("Allow location access so passengers can find you.", dash.getBinding().status.getText().toString());
    }

    @Test
    public void nothingToDoShowsTheEmptyStateAndBannerHints() {
        // With notifications off, the banner asks for notifications instead.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        open(PENDING_CAPTAIN);
        assertTrue(text(row(EmptyState.class)).endsWith("You are offline|Go online to start getting ride requests."));
        assertTrue(index(PayState.class) < 0 && index(RateAction.class) < 0 && index(RequestAction.class) < 0);
        assertEquals("Turn on notifications so you don't miss ride requests.", text(dash.getBinding().status));
        // With the server stopped and five seconds on the clock, the banner falls back to its
        // loading text.
        server.stop();
        advance(5_000);
        waitFor(() -> text(dash.getBinding().status).equals("Loading your dashboard…"));
    }

    @Test
    public void aPushRefreshesTheDashboard() {
        open(CAPTAIN);
        // Declining 9002 on the server first leaves one request, so a list of one proves the push
        // caused a refetch.
        call("/api/captain/requests/9002/respond", true, form("action", "DECLINE"));
        Robolectric.buildService(AllenoMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Map.of("type", "ride_request", "title", "New ride")));
        // A ride_request push with only a type and title is enough to trigger the refresh.
        waitFor(() -> dash.getIncomingRequests().size() == 1);
    }

    @Test
    public void aRenderWithAPaymentListedLeavesTheScrollAlone() {
        open(CAPTAIN);
        RecyclerView list = dash.getBinding().recycler;
        list.scrollToPosition(0);
        List<Action> shown = dash.adapter.getCurrentList();
        dash.render();
        // A new list object, not equal contents, shows that the render's list has been committed.
        waitFor(() -> dash.adapter.getCurrentList() != shown);
        advance(1_000);
        // A second later the first visible row is still row 0, so committing a list that contains
        // a payment row did not scroll.
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void aListCommittedAfterTheViewIsGoneScrollsNothing() {
        open(CAPTAIN);
        List<Action> shown = dash.adapter.getCurrentList();
        // As "Go to payments" leaves it while the payment row is on its way.
        dash.setScrollPending(true);
        dash.render();
        main.getSupportFragmentManager().beginTransaction().detach(dash).commitNow();
        // The test passes when the list commits with the view gone and nothing fails.
        waitFor(() -> dash.adapter.getCurrentList() != shown);
    }

    @Test
    public void rowsAndBannerOpenTheirPages() {
        open(CAPTAIN);
        row(SeeAllAction.class).performClick();
        assertEquals("trips", main.currentTab);
        // Each day cell switches to the trips tab, so home is selected again before each click.
        for (int cell : new int[] {R.id.day_cell1, R.id.day_cell2, R.id.day_cell3}) {
            main.selectTab("home");
            click(StatsAction.class, cell);
            assertEquals("trips", main.currentTab);
        }
        main.selectTab("home");
        click(ActivityEvents.class, R.id.btn_activity_all);
        assertEquals("/captain/activity", page());
        click(PublishAction.class, R.id.btn_publish);
        assertEquals("/captain/create-trip", page());
        // Tapping the status banner opens the onboarding page.
        dash.getBinding().status.performClick();
        assertEquals("/captain/onboarding", page());
    }

    @Test
    public void createTripIsLockedWithoutAFreeBoat() {
        signIn(CAPTAIN);
        // Both seeded trips are set in progress before the dashboard shows, which leaves the
        // publish row locked.
        call("/api/captain/trips/101/status", true, form("status", "IN_PROGRESS"));
        call("/api/captain/trips/102/status", true, form("status", "IN_PROGRESS"));
        show();
        assertEquals("Add a boat to publish trips|Create", text(row(PublishAction.class)));
        click(PublishAction.class, R.id.btn_publish);
        assertEquals("Add a boat before you create a trip.", toast());
        // A locked publish row only shows a toast and starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Takes the next started activity, checks it is the web screen, and returns the page path it
     * was given.
     */
    private static String page() {
        Intent i = nextStarted();
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("path");
    }
}
