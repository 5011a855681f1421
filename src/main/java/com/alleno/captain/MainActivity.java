/*
 * Hosts the main screen: a bottom navigation bar whose four items each map to a tab fragment in
 * the content container, shown one at a time by hiding the others. The first tab comes from intent
 * extras, the saved instance state or a "home" default. onNewIntent and selectTab switch tabs
 * later, and showTab creates a tab's fragment on first use and records it in currentTab, which
 * onSaveInstanceState stores. An apply-only launch instead shows a single dashboard web page with
 * the bar hidden, and coroutines in the lifecycle scope run collectCommands at creation and
 * registerPush at each start.
 */
package com.alleno.captain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import fragment.BackCallback;

import core.AppSupport;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import app.captain.DashboardFragment;
import app.captain.DeferLoadKt;
import app.captain.MenuItemListener;
import app.captain.RegisterPushKt;
import app.captain.WebFragment;

import views.MainBinding;

public final class MainActivity extends AppCompatActivity {

    public static final int DEFAULT_TAB_INDEX = 0;
    // Bottom navigation item id -> fragment tag of the tab
    public final java.util.LinkedHashMap tabNamesById;
    /**
     * Tag of the visible tab, saved under "tab" and read back in onCreate; in apply-only mode it
     * holds "apply", which matches no menu item.
     */
    public String currentTab = "home";
    public MainBinding binding;

    public MainActivity() {
        // These pairs fix the item-id-to-tag mapping, and the LinkedHashMap keeps their order, so
        // lookups by tag scan home, trips, boats, account; the tags are distinct, so a tag matches
        // at most one item.
        Pair[] tabs = new Pair[4];
        tabs[0] = new Pair(R.id.tab_home, "home");
        tabs[1] = new Pair(R.id.tab_trips, "trips");
        tabs[2] = new Pair(R.id.tab_boats, "boats");
        tabs[3] = new Pair(R.id.tab_account, "account");
        LinkedHashMap map = new LinkedHashMap(MapsKt.mapCapacity(4));
        for (Pair tab : tabs) {
            map.put(tab.getFirst(), tab.getSecond());
        }
        tabNamesById = map;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and then checked by hand: the bar and the content container
        // must both exist, or creation fails with the missing view's resource name.
        View view = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        BottomNavigationView bottomNav = ViewBindings.findChildViewById(view, R.id.bottomNav);
        if (bottomNav == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.bottomNav)));
        }
        if (ViewBindings.findChildViewById(view, R.id.content) == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.content)));
        }
        LinearLayout root = (LinearLayout) view;
        binding = new MainBinding(bottomNav, root);
        setContentView(root);
        AppSupport.applyInsets((LinearLayout) binding.root);

        // Apply-only mode adds the dashboard page only on a fresh start; after recreation the
        // fragment manager restores it under the "apply" tag, and commitNow attaches it before the
        // code below runs.
        boolean applyOnly = getIntent().getBooleanExtra("apply_only", false);
        if (savedInstanceState == null && applyOnly) {
            androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction txn = fm.beginTransaction();
            androidx.fragment.app.Fragment frag = new WebFragment();
            android.os.Bundle args = new android.os.Bundle();
            args.putString("path", "/captain/dashboard");
            frag.setArguments(args);
            txn.add(R.id.content, frag, "apply");
            txn.commitNow();
        }

        boolean openingHomeTab = "home".equals(getIntent().getStringExtra("open"));
        String tabIntentName = getIntent().getStringExtra("tab_to_open");
        String tabToShow = (tabIntentName != null && tabNamesById.values().contains(tabIntentName)) ? tabIntentName : null;
        // An explicit tab wins, then the saved tab, then "home" ("apply" in apply-only mode)
        String initialTab;
        // Example: tab_to_open="boats" gives "boats"; open="home" with no valid tab gives "home";
        // otherwise a recreated activity keeps its saved tab. A tab_to_open that is not one of the
        // four tags is treated as absent.
        if (tabToShow != null && !applyOnly) {
            initialTab = tabToShow;
        } else if (!openingHomeTab || applyOnly) {
            String saved = savedInstanceState != null
                    ? savedInstanceState.getString("tab")
                    : null;
            initialTab = saved != null ? saved : (applyOnly ? "apply" : "home");
        } else {
            initialTab = "home";
        }
        currentTab = initialTab;

        if (!applyOnly) {
            // The same listener class handles both a new selection and a tap on the already
            // selected item.
            binding.bottomNav.setOnItemSelectedListener(new MenuItemListener(this));
            binding.bottomNav.setOnItemReselectedListener(new MenuItemListener(this));
            // Finds the menu item whose tag equals currentTab; a saved tag that matches none, such
            // as "apply", falls back to the home item.
            Iterable entries = tabNamesById.entrySet();
            Object match = null;
            Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                Object element = iterator.next();
                Map.Entry it = (Map.Entry) element;
                if (kotlin.jvm.internal.Intrinsics.areEqual(it.getValue(), currentTab)) {
                    match = element;
                    break;
                }
            }
            Map.Entry entry = (Map.Entry) match;
            int selId = entry != null ? ((java.lang.Number) entry.getKey()).intValue() : R.id.tab_home;
            binding.bottomNav.setSelectedItemId(selId);
            // showTab gets the same fallback, so the selected item and the shown fragment stay in
            // step.
            String tabToOpen = currentTab;
            if (!tabNamesById.values().contains(tabToOpen)) {
                tabToOpen = null;
            }
            showTab(tabToOpen != null ? tabToOpen : "home");
        } else {
            // Apply-only mode has no tabs; hiding the bar also makes onNewIntent ignore later tab
            // requests.
            binding.bottomNav.setVisibility(View.GONE);
        }

        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new BackCallback(this, 1));
        // Runs collectCommands in the lifecycle scope, which cancels it when the activity is
        // destroyed.
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (s, c) -> DeferLoadKt.collectCommands(this, c));
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent instead of the one that first
        // launched the activity.
        setIntent(intent);
        if (binding.bottomNav.getVisibility() != View.VISIBLE) {
            return;
        }
        // A known tag in tab_to_open wins through selectTab; otherwise open="home" jumps to home,
        // and any other intent leaves the tab unchanged.
        String tabToOpen = intent.getStringExtra("tab_to_open");
        if (tabToOpen != null && tabNamesById.values().contains(tabToOpen)) {
            selectTab(tabToOpen);
            return;
        }
        String openExtra = intent.getStringExtra("open");
        if ("home".equals(openExtra)) {
            binding.bottomNav.setSelectedItemId(R.id.tab_home);
            showTab("home");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tab", currentTab);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so registerPush is launched again each time the
        // activity becomes visible.
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (s, c) -> RegisterPushKt.registerPush(this, c));
    }

    /**
     * Unknown tags are ignored. For a known tag the bar item is selected and the fragment shown,
     * and the trips page is reloaded on every call, even when trips was already showing.
     */
    public final void selectTab(String tabName) {
        Iterable entries = tabNamesById.entrySet();
        Object match = null;
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            Map.Entry it = (Map.Entry) element;
            if (kotlin.jvm.internal.Intrinsics.areEqual(it.getValue(), tabName)) {
                match = element;
                break;
            }
        }
        Map.Entry entry = (Map.Entry) match;
        if (entry == null) {
            return;
        }
        int itemId = ((java.lang.Number) entry.getKey()).intValue();
        binding.bottomNav.setSelectedItemId(itemId);
        showTab(tabName);
        if (tabName.equals("trips")) {
            java.lang.Object tripsFragment = getSupportFragmentManager().findFragmentByTag("trips");
            if (tripsFragment instanceof WebFragment) {
                ((WebFragment) tripsFragment).reloadPage();
            }
        }
    }

    public final void showTab(String tabName) {
        // Fragments are looked up by tag, so each tab's fragment is created once and reused,
        // including one restored after recreation.
        androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabName);
        if (fragment == null) {
            // "home" gets the native dashboard, trips and boats get their web paths, and any other
            // tag, normally "account", gets the account page.
            switch (tabName) {
                case "trips": {
                    fragment = new WebFragment();
                    Bundle args = new Bundle();
                    args.putString("path", "/captain/trips");
                    fragment.setArguments(args);
                    break;
                }
                case "boats": {
                    fragment = new WebFragment();
                    Bundle args = new Bundle();
                    args.putString("path", "/captain/boats");
                    fragment.setArguments(args);
                    break;
                }
                case "home":
                    fragment = new DashboardFragment();
                    break;
                default: {
                    fragment = new WebFragment();
                    Bundle args = new Bundle();
                    args.putString("path", "/captain/account");
                    fragment.setArguments(args);
                    break;
                }
            }
            androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction txn = fm.beginTransaction();
            txn.add(R.id.content, fragment, tabName);
            // commitNow attaches the new fragment at once, so getFragments below includes it and
            // it can be shown.
            txn.commitNow();
        }
        // Hide every other fragment and show the selected one
        androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction txn = fm.beginTransaction();
        Iterable fragments = getSupportFragmentManager().getFragments();
        for (Object element : fragments) {
            androidx.fragment.app.Fragment f = (androidx.fragment.app.Fragment) element;
            if (f != fragment) {
                txn.hide(f);
            }
        }
        txn.show(fragment);
        // commitAllowingStateLoss lets the switch go through even after state was saved, such as
        // when called from onNewIntent; currentTab is set right away, before the transaction runs.
        txn.commitAllowingStateLoss();
        currentTab = tabName;
    }

    /** The server ended the session (a 401, or the site's login page while signed in). */
    public final void handleCommand(kotlin.Unit command) {
        app.captain.SessionExpiry.handle(this);
    }

}
