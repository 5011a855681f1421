package app.captain;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationBarView;
import com.alleno.captain.MainActivity;

/**
 * Switches the main screen's tab when a navigation item is selected.
 */
public final class MenuItemListener implements NavigationBarView.OnItemSelectedListener, NavigationBarView.OnItemReselectedListener {
    public final MainActivity activity;

    public MenuItemListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem menuItem) {
        // Item ids with no entry in tabNamesById fall back to the "home" tab.
        final String tab = (String) this.activity.tabNamesById.get(menuItem.getItemId());
        this.activity.showTab((tab != null) ? tab : "home");
        return true;
    }

    /** Reselecting a tab shows it again. */
    @Override
    public void onNavigationItemReselected(final MenuItem menuItem) {
        onNavigationItemSelected(menuItem);
    }
}
