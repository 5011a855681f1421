/*
 * Holds the main screen's root layout and bottom navigation bar as final references set once by
 * the constructor.
 */
package views;

import android.widget.LinearLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/** The main screen's views. */
public final class MainBinding {
    public final BottomNavigationView bottomNav;
    public final LinearLayout root;

    public MainBinding(BottomNavigationView bottomNav, LinearLayout root) {
        this.bottomNav = bottomNav;
        this.root = root;
    }
}
