package app.captain;

import android.view.MenuItem;

import com.alleno.captain.MainActivity;

/**
 * Switches the main screen's tab when a navigation item is selected.
 */
public final class MenuItemListener implements w1.i, w1.h_2 {
    public final MainActivity activity;

    public MenuItemListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean a(final MenuItem menuItem) {
        final int defaultFlags = MainActivity.defaultFlags;
        // Item ids with no entry in tabIdsByName fall back to the "home" tab.
        final String s = (String) this.activity.tabIdsByName.get(menuItem.getItemId());
        this.activity.showTab((s != null) ? s : "home");
        return true;
    }
}
