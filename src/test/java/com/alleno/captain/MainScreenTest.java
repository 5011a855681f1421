/*
 * Checks MainActivity's bottom-navigation tabs: switching, picking a tab from intent extras,
 * restoring the tab after recreation, apply-only mode and back handling. Every test signs in
 * first, then starts the activity through the controller kept in c, so recreate and newIntent act
 * on that same activity. shown() is the central check: it asserts that no two fragments are
 * visible and that the visible one's tag matches the activity's currentTab. Web tabs are checked
 * through WebHarness's webView and the shadow's last loaded URL.
 */
package com.alleno.captain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.captain.CaptainApi;
import app.captain.DashboardFragment;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The main screen's tabs. */
public class MainScreenTest extends WebHarness {
    private ActivityController<MainActivity> c;

    @Before
    public void signedIn() {
        signIn(CAPTAIN);
    }

    private MainActivity open(Intent intent) {
        // The controller is kept so later steps can recreate the activity or send it new intents.
        c = start(MainActivity.class, intent);
        return c.get();
    }

    /** The one tab fragment shown, after checking that every other one is hidden. */
    private Fragment shown() {
        Fragment shown = null;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                // A second visible fragment fails here.
                assertNull(shown);
                shown = f;
            }
        }
        // The tab the activity records must be the one on screen.
        assertEquals(c.get().currentTab, shown.getTag());
        return shown;
    }

    private void press(int item) {
        c.get().binding.bottomNav.findViewById(item).performClick();
        // A condition that is already true idles the main looper once, so the tab's fragment
        // transaction runs.
        waitFor(() -> true);
    }

    @Test
    public void tabsSwitch() {
        open(new Intent());
        assertTrue(shown() instanceof DashboardFragment);
        press(R.id.tab_trips);
        assertEquals("trips", shown().getTag());
        // Each web tab loads its own path under BASE_URL.
        assertEquals(CaptainApi.BASE_URL + "/captain/trips", shadowOf(webView(shown())).getLastLoadedUrl());
        press(R.id.tab_account);
        assertEquals(CaptainApi.BASE_URL + "/captain/account", shadowOf(webView(shown())).getLastLoadedUrl());
        press(R.id.tab_home);
        assertTrue(shown() instanceof DashboardFragment);
        // Three tabs were visited, and three fragments exist: tabs are hidden on switching, not
        // removed, and one never opened is not created.
        assertEquals(3, c.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void extrasPickTheTab() {
        MainActivity main = open(new Intent().putExtra("tab_to_open", "boats"));
        assertEquals("boats", shown().getTag());
        assertEquals(R.id.tab_boats, main.binding.bottomNav.getSelectedItemId());
        // A new intent switches the tab of the running activity.
        c.newIntent(new Intent().putExtra("tab_to_open", "trips"));
        waitFor(() -> true);
        assertEquals("trips", shown().getTag());
        assertEquals(R.id.tab_trips, main.binding.bottomNav.getSelectedItemId());
        // An unknown tab_to_open together with open=home must land on home.
        c.newIntent(new Intent().putExtra("tab_to_open", "nowhere").putExtra("open", "home"));
        waitFor(() -> true);
        assertEquals("home", shown().getTag());
        assertEquals(R.id.tab_home, main.binding.bottomNav.getSelectedItemId());
    }

    @Test
    public void savedTabComesBack() {
        open(new Intent());
        press(R.id.tab_boats);
        // Recreation must bring back the tab chosen before it.
        c.recreate();
        waitFor(() -> true);
        assertEquals("boats", shown().getTag());
        assertEquals(R.id.tab_boats, c.get().binding.bottomNav.getSelectedItemId());
    }

    @Test
    public void applyOnlyShowsOnlyTheApplyPage() {
        MainActivity main = open(new Intent().putExtra("apply_only", true));
        assertEquals(View.GONE, main.binding.bottomNav.getVisibility());
        c.recreate();
        // In apply-only mode both recreation and a tab extra leave only the apply fragment.
        c.newIntent(new Intent().putExtra("tab_to_open", "trips"));
        waitFor(() -> true);
        assertEquals("apply", shown().getTag());
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void backStepsThroughTheTabsPageThenLeaves() {
        MainActivity main = open(new Intent().putExtra("tab_to_open", "trips"));
        // While the page can go back, back navigates the WebView instead of leaving.
        shadowOf(webView(shown())).setCanGoBack(true);
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowOf(webView(shown())).getGoBackInvocations());
        press(R.id.tab_home);
        // On home, back finishes the activity.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
    }
}
