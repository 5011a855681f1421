/*
 * Runs LocationService under Robolectric against the test server's ride requests and checks the
 * notifications it posts. Each test signs in, grants permissions and starts the service, then
 * destroys it afterwards. afterPoll paces the test to the service's roughly 6 s polls by resetting
 * CaptainApi.serverClockOffset to a sentinel and waiting for a response to overwrite it.
 * rideNotifications reads back what was posted.
 */
package com.alleno.captain;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import app.captain.CaptainApi;
import app.captain.SyncState;
import com.google.firebase.messaging.RemoteMessage;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import kotlin.Pair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The location service polls ride requests every 6 s and notifies new ones after 5 s. */
public class RequestNotificationTest extends AppHarness {
    private ServiceController<LocationService> controller;
    private long started;

    @Before
    public void startService() {
        // This field is static, so it is reset here so that no value from another test changes
        // which requests count as seen.
        SyncState.lastMessageAt = 0;
        signIn(CAPTAIN);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, POST_NOTIFICATIONS);
        started = System.currentTimeMillis();
        // Starts the service with flags 0 and start id 1, which begins the polling that afterPoll
        // times from started.
        controller = Robolectric.buildService(LocationService.class, new Intent()).create().startCommand(0, 1);
    }

    @After
    public void destroyService() {
        controller.destroy();
    }

    /**
     * Waits (in real time, the poll's clock) until the service's n-th poll has been answered and handled. Each
     * response sets CaptainApi.serverClockOffset, and nothing else calls the server meanwhile; the time slots
     * (n-th poll ~6 s apart) only keep the waits from catching a poll early.
     */
    private void afterPoll(int n) throws InterruptedException {
        // For n = 2 this loop ends 6000 × 2 − 2000 = 10,000 ms after start. Idling the main looper
        // every 50 ms lets main-thread work queued by the service run in the meantime.
        while (System.currentTimeMillis() < started + 6000L * n - 2000) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Long.MIN_VALUE marks the offset as not yet set; the next server response replaces it.
        CaptainApi.serverClockOffset = Long.MIN_VALUE;
        waitFor(() -> CaptainApi.serverClockOffset != Long.MIN_VALUE);
        long handled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > handled);
    }

    /** Ride notifications shown now, by id, as "title | text". */
    private static Map<Integer, String> rideNotifications() {
        Map<Integer, String> out = new TreeMap<>();
        for (StatusBarNotification n : RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getActiveNotifications()) {
            // Ride notifications use ids from 1,000,000,000 up with the request id added on, so
            // 9001 gives 1,000,009,001 below; lower ids are skipped.
            if (n.getId() < 1_000_000_000) continue;
            out.put(n.getId(), n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return out;
    }

    @Test
    public void newRequestIsNotifiedOnceAfter5sUntilGone() throws InterruptedException {
        // Within 5 s of the first poll, nothing is shown yet.
        afterPoll(1);
        assertTrue(rideNotifications().isEmpty());
        advance(5000);
        afterPoll(2);
        assertEquals(Map.of(
                1_000_009_001, "New ride request | Shela Jetty \u2192 Manda Airport Jetty \u00b7 3 passengers \u00b7 KSh 2,500",
                1_000_009_002, "New ride request | Lamu Main Jetty \u2192 Shela Jetty \u00b7 1 passenger"), rideNotifications());
        // Declines 9001 on the server directly. The next poll no longer returns it, and its
        // notification is cancelled while the one for 9002 stays.
        call("/api/captain/requests/9001/respond", true, List.of(new Pair<>("action", "DECLINE")));
        afterPoll(3);
        assertEquals(List.of(1_000_009_002), List.copyOf(rideNotifications().keySet()));
    }

    @Test
    public void requestSeenBeforeTheLastPushIsNotNotified() throws InterruptedException {
        afterPoll(1);
        // A push arriving after the first poll makes the requests already seen count as old, so
        // none of them is notified on the second poll.
        Robolectric.buildService(AllenoMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Map.of("title", "Trip update", "message", "Boat moved", "id", "77")));
        advance(5000);
        afterPoll(2);
        assertTrue(rideNotifications().isEmpty());
    }
}
