/*
 * Follows SplashActivity's routing on launch and SetupActivity's steps. Splash sends a fresh
 * install or an expired session to LoginActivity and a signed-in captain to SetupActivity. Setup
 * waits for its warm-up page, then for each permission not yet granted, before starting
 * MainActivity. warmUp plays the WebView's part by reporting the page finished.
 */
package com.alleno.captain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import app.captain.CaptainApi;
import core.Prefs;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import standin.CaptainServer;

/** Launch routing and setup. */
public class StartupTest extends WebHarness {
    @Test
    public void freshInstallLandsOnLogin() {
        start(SplashActivity.class, new Intent());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Lets the setup screen's warm-up page finish, as the WebView would. */
    private static void warmUp(SetupActivity setup) {
        waitFor(() -> setup.warmUpView != null);
        finished(setup.warmUpView, setup.warmUpView.getUrl());
    }

    @Test
    public void signedInGoesThroughSetupToMain() {
        signIn(PENDING_CAPTAIN);
        // Granting both permissions up front lets setup go from warm-up straight to MainActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION);
        start(SplashActivity.class, new Intent());
        Intent next = nextStarted();
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
        warmUp(start(SetupActivity.class, next).get());
        next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("apply_only", false));
    }

    @Test
    public void sessionGoneLandsOnLoginWithNotice() {
        signIn(CAPTAIN);
        server.expireSessions();
        start(SplashActivity.class, new Intent());
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(Prefs.sp.getBoolean("was_logged_in", true));
        LoginActivity login = start(LoginActivity.class, next).get();
        // LoginActivity shows the pending notice and then removes it from prefs, so it appears
        // once.
        assertEquals(login.getString(R.string.session_expired), login.binding.errorText.getText().toString());
        assertNull(Prefs.sp.getString("pending_notice", null));
    }

    @Test
    public void setupRetriesWithoutServerThenRunsTheStepsToMain() throws Exception {
        // With no server running, setup gives up and offers retry on actionButton.
        server.stop();
        SetupActivity setup = start(SetupActivity.class, new Intent()).get();
        waitFor(() -> setup.binding.actionButton.getVisibility() == View.VISIBLE);
        assertEquals(setup.getString(R.string.setup_timeout_message), setup.binding.statusText.getText().toString());
        assertEquals(setup.getString(R.string.retry), setup.binding.actionButton.getText().toString());

        server = CaptainServer.start(seed(), Integer.parseInt(CaptainApi.BASE_URL.replaceAll(".*:", "")));
        // Retry runs the warm-up again, now against a live server.
        setup.binding.actionButton.performClick();
        warmUp(setup);
        waitFor(() -> setup.binding.primaryButton.getVisibility() == View.VISIBLE);
        assertEquals(setup.getString(R.string.setup_notif_title), setup.binding.statusText.getText().toString());
        // The permission is granted before the tap so the notification step completes and setup
        // moves on to location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        setup.binding.primaryButton.performClick();
        waitFor(() -> setup.getString(R.string.setup_location_title).equals(setup.binding.statusText.getText().toString()));
        // Location is never granted here, yet the location step's actionButton still leads on to
        // MainActivity.
        setup.binding.actionButton.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
