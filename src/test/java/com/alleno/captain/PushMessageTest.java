/*
 * Delivers push messages straight to the app's messaging service and checks the notification it
 * posts, the acknowledgement sent to the server, the alert-verified markers in Prefs and
 * SyncState, and the dashboard refresh. The main test makes the server produce a real test push
 * and copies its fields into the data map a push would carry. It then compares the result with the
 * acks the server recorded. allowNotifications grants the notification permission and resets
 * SyncState.lastTestAt to -1, so each test can tell whether a test push was marked.
 */
package com.alleno.captain;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.View;

import app.captain.DashboardFragment;
import app.captain.SyncState;
import com.google.firebase.messaging.RemoteMessage;
import core.Prefs;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import kotlin.Pair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A push message is shown, acknowledged, marks alerts as working and refreshes the dashboard. */
public class PushMessageTest extends AppHarness {
    @Before
    public void allowNotifications() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        // -1 stands for "no test push seen", which the blank-title test checks still holds.
        SyncState.lastTestAt = -1;
    }

    private static void deliver(Map<String, String> data) {
        // A fresh service instance is created for each delivery.
        Robolectric.buildService(AllenoMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    /** Notifications shown now, by id, as "title | text". */
    private static Map<Integer, String> notifications() {
        // Keyed by notification id, so a test can find the one posted for a given push.
        Map<Integer, String> out = new HashMap<>();
        for (StatusBarNotification n : RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getActiveNotifications()) {
            out.put(n.getId(), n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return out;
    }

    @Test
    public void testPushIsShownAckedMarkedAndRefreshesTheDashboard() throws Exception {
        signIn(CAPTAIN);
        MainActivity main = start(MainActivity.class, new Intent()).get();
        View dashboard = main.getWindow().getDecorView();
        DashboardFragment home = (DashboardFragment) main.getSupportFragmentManager().findFragmentByTag("home");
        // The whole first load, not only its status step: a push's refresh signal is dropped while a load runs.
        waitFor(() -> !server.tokens().isEmpty() && texts(dashboard).contains("Fatma Ali") && home.getDashLoaded());
        // The server records a test push, and the trip is cancelled so a refresh must drop its
        // passenger row.
        call("/api/captain/app/fcm-test", true, List.of());
        call("/api/captain/trips/101/status", true, List.of(new Pair<>("status", "CANCELLED")));
        JSONObject push = server.pushes().get(0);
        Map<String, String> data = new HashMap<>();
        // The five fields of the recorded push are copied as strings, the form a push's data map
        // has.
        for (String key : new String[] {"type", "title", "message", "id", "ack_token"}) data.put(key, push.getString(key));
        // Lower bound for the alerts_verified_at time written during delivery.
        long before = System.currentTimeMillis();

        deliver(data);
        // The notification id is the push's id parsed as a number.
        assertEquals("Test alert | Alerts are working on this phone.", notifications().get(Integer.parseInt(push.getString("id"))));
        assertTrue(server.acks().get(0).getBoolean("known"));
        assertTrue(Prefs.sp.getLong("alerts_verified_at", 0) >= before);
        // Exact equality holds only because the clock does not move between delivery and this
        // check.
        assertEquals(SystemClock.elapsedRealtime(), SyncState.lastTestAt);
        // The refresh after the push must remove the cancelled trip's passenger.
        waitFor(() -> !texts(dashboard).contains("Fatma Ali"));
    }

    @Test
    public void blankTitleUsesDefaultAndNonNumericIdSendsNoAck() {
        // A blank title falls back to the default title, and the id "abc" cannot be parsed, so no
        // ack is sent.
        deliver(Map.of("title", " ", "message", "Hello", "id", "abc", "ack_token", "t1"));
        assertEquals(List.of("Alleno Captain | Hello"), List.copyOf(notifications().values()));
        assertTrue(server.acks().isEmpty());
        // Without a test type the marker stays at -1.
        assertEquals(-1, SyncState.lastTestAt);
    }

    @Test
    public void aPushShowsNoTextOnTheLockedScreen() {
        deliver(Map.of("title", "New ride", "message", "Shela Jetty to Lamu"));
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        String channel = nm.getActiveNotifications()[0].getNotification().getChannelId();
        // The notification's channel hides the message text on the lock screen.
        assertEquals(Notification.VISIBILITY_PRIVATE, nm.getNotificationChannel(channel).getLockscreenVisibility());
    }
}
