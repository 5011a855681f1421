/*
 * Runs LocationService under Robolectric's service controller in three states: signed in with
 * fine-location permission, signed in with the session expired on the server, and started with no
 * permission. Fixes are injected through the shadow LocationManager. What the service posted is
 * read back from the server's list of received locations. startService keeps its controller, so
 * the @After method destroys the service even when an assertion fails.
 */
package com.alleno.captain;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The location service shares fixes while the captain is signed in. */
public class LocationServiceTest extends AppHarness {
    private ServiceController<LocationService> controller;

    @After
    public void destroyService() {
        // The null check covers a test that fails before the service is built.
        if (controller != null) controller.destroy();
    }

    private LocationService startService(String... permissions) {
        // Permissions are granted before create, because the service decides at start whether it
        // may run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // startCommand(0, 1) passes no flags and start id 1.
        controller = Robolectric.buildService(LocationService.class, new Intent()).create().startCommand(0, 1);
        return controller.get();
    }

    /** Feeds a fix at Lamu Main Jetty through the platform's location manager. */
    private static void feedFix() {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(-2.2687);
        l.setLongitude(40.9021);
        l.setAccuracy(8f);
        // Wall-clock and elapsed-realtime stamps are both taken from now, so the fix is current.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(l);
    }

    @Test
    public void postsFixesInTheForeground() throws Exception {
        signIn(CAPTAIN);
        LocationService service = startService(ACCESS_FINE_LOCATION);
        // The service must run in the foreground, with notification id 4101.
        assertEquals(4101, shadowOf(service).getLastForegroundNotificationId());
        feedFix();
        waitFor(() -> !server.locations().isEmpty());
        JSONObject posted = server.locations().get(0);
        // Posted values are compared with a 1e-9 tolerance because they make a round trip through
        // JSON doubles.
        assertEquals(-2.2687, posted.getDouble("latitude"), 1e-9);
        assertEquals(40.9021, posted.getDouble("longitude"), 1e-9);
        assertEquals(8.0, posted.getDouble("accuracy"), 1e-9);
        // Asks the server which jetty the captain is at, to check that it used the posted fix.
        JSONObject jetty = call("/api/captain/app/jetty", false, List.of()).body.getJSONObject("jetty");
        assertEquals("Lamu Main Jetty", jetty.getString("name"));
        assertTrue(jetty.getBoolean("within"));
    }

    @Test
    public void unauthorizedStopsTheService() {
        signIn(CAPTAIN);
        LocationService service = startService(ACCESS_FINE_LOCATION);
        // Expiring the sessions makes the post of the next fix fail as unauthorized.
        server.expireSessions();
        feedFix();
        // The service must stop itself after the failed post, and the server must have stored no
        // location.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(server.locations().isEmpty());
    }

    @Test
    public void withoutPermissionStopsAtOnce() {
        LocationService service = startService();
        // Without permission the service stops at once: no foreground notification and no location
        // listener registered.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .getLocationUpdateListeners().isEmpty());
    }
}
