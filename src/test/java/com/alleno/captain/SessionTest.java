/*
 * Checks how the app ends a session. A 401 from the API, the site's login page loading in a tab,
 * and the logout link each send the captain to LoginActivity, with was_logged_in cleared and
 * LocationService stopped. A 401 received before signing in is ignored. openTab signs in and opens
 * MainActivity on a tab, and landedOnLoginWithNotice checks the shared outcome.
 */
package com.alleno.captain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.captain.CaptainApi;
import core.Prefs;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Session expiry and logout. */
public class SessionTest extends WebHarness {
    private MainActivity openTab(String tab) {
        signIn(CAPTAIN);
        return start(MainActivity.class, new Intent().putExtra("tab_to_open", tab)).get();
    }

    /** The captain was sent to login: signed out, location sharing stopped, the notice waiting. */
    private void landedOnLoginWithNotice() {
        // Each getNext call takes one entry off Robolectric's queue of started activities or
        // stopped services, so the checks see what happened since the last take.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(Prefs.sp.getBoolean("was_logged_in", true));
        assertEquals(LocationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.session_expired),
                Prefs.sp.getString("pending_notice", null));
    }

    @Test
    public void a401LandsOnLoginWithNotice() {
        MainActivity main = openTab("trips");
        // Waits until the signed-in app has registered its push token on the server before
        // sessions are expired.
        waitFor(() -> !server.tokens().isEmpty());
        server.expireSessions();
        // A 401 answer to any API call ends the signed-in session; here it is a status call made
        // by the test.
        assertEquals(401, call("/api/captain/status", false, List.of()).statusCode);
        landedOnLoginWithNotice();
        assertTrue(main.isFinishing());
        assertNull(CaptainApi.csrfToken);
    }

    @Test
    public void siteLoginPageWhileSignedInLandsOnLoginWithNotice() {
        MainActivity main = openTab("account");
        // Reports the site's login page as finished in the account tab, which the app takes as a
        // lost session.
        finished(webView(main.getSupportFragmentManager().findFragmentByTag("account")), CaptainApi.BASE_URL + "/captain/login");
        landedOnLoginWithNotice();
    }

    @Test
    public void a401FromBeforeSignInIsNotKept() {
        assertEquals(401, call("/api/captain/status", false, List.of()).statusCode);
        MainActivity main = openTab("home");
        // Half a real second allows for any late reaction to the old 401 before checking that
        // nothing was started.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(main.isFinishing());
        assertTrue(Prefs.sp.getBoolean("was_logged_in", false));
    }

    @Test
    public void logoutLinkEndsTheSessionAndShowsLogin() {
        MainActivity main = openTab("account");
        waitFor(() -> server.tokens().containsValue(CAPTAIN));
        // true means the app handled the logout link itself instead of loading it.
        assertTrue(tap(webView(main.getSupportFragmentManager().findFragmentByTag("account")),
                CaptainApi.BASE_URL + "/captain/logout"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(server.tokens().isEmpty());
        assertFalse(call("/api/captain/app/session", false, List.of()).body.optBoolean("authenticated"));
        assertEquals(LocationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertFalse(Prefs.sp.getBoolean("was_logged_in", true));
        assertTrue(main.isFinishing());
    }
}
