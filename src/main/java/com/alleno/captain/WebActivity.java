/*
 * Shows one web page in a WebFragment under a title bar with a back button, and a bottom menu
 * whose items leave this screen for the matching tab of MainActivity. The page path and title come
 * from intent extras, with the dashboard path and the app's full name as defaults. A WebDispatch
 * block runs in the lifecycle scope, and handleCommand reacts when the server ends the session.
 */
package com.alleno.captain;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBindings;


import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;

import fragment.BackCallback;

import core.AppSupport;


import app.captain.WebDispatch;
import app.captain.WebFragment;

public final class WebActivity extends AppCompatActivity {

    public static final int DEFAULT_WEB_INDEX = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each required view is checked by hand, and a missing one fails creation with its
        // resource name.
        View view = getLayoutInflater().inflate(R.layout.activity_web, null, false);
        LinearLayout root = (LinearLayout) view;
        MaterialButton backBtn = ViewBindings.findChildViewById(view, R.id.webBack);
        if (backBtn == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.webBack)));
        }
        if (ViewBindings.findChildViewById(view, R.id.webContainer) == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.webContainer)));
        }
        BottomNavigationView bottomNav = ViewBindings.findChildViewById(view, R.id.webNav);
        if (bottomNav == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.webNav)));
        }
        TextView webTitle = ViewBindings.findChildViewById(view, R.id.webTitle);
        if (webTitle == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.webTitle)));
        }
        setContentView(root);
        AppSupport.applyInsets(root);

        // Without a "path" extra the page falls back to the dashboard.
        String path = getIntent().getStringExtra("path");
        if (path == null) {
            path = "/captain/dashboard";
        }
        String title = getIntent().getStringExtra("title");
        if (title == null) {
            String string = getString(R.string.app_full_name);
            title = string;
        }
        webTitle.setText(title);
        // The back button goes through the dispatcher, so it gets the same handling as system
        // back, including the BackCallback registered below.
        backBtn.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        // Menu items act as plain actions here, never shown as checked
        bottomNav.getMenu().setGroupCheckable(0, false, true);
        bottomNav.setOnItemSelectedListener(this::openTab);

        // Only a fresh start creates the page; a recreated activity keeps the fragment the manager
        // restores. commit is asynchronous, so the fragment attaches after onCreate returns.
        if (savedInstanceState == null) {
            androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction txn = fm.beginTransaction();
            androidx.fragment.app.Fragment frag = new WebFragment();
            android.os.Bundle args = new android.os.Bundle();
            args.putString("path", path);
            frag.setArguments(args);
            txn.replace(R.id.webContainer, frag);
            txn.commit();
        }

        getOnBackPressedDispatcher().addCallback(this, new BackCallback(this, 2));
        // WebDispatch is the coroutine body; the lifecycle scope cancels it when the activity is
        // destroyed.
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new WebDispatch(this));
    }

    /** A bottom-menu item opens that tab of the main screen and closes this page. */
    private boolean openTab(android.view.MenuItem item) {
        int id = item.getItemId();
        // Maps the item id to a MainActivity tag; an id matching none of trips, boats or account
        // gives "home".
        String tab = id == R.id.tab_trips ? "trips" : id == R.id.tab_boats ? "boats" : id == R.id.tab_account ? "account" : "home";
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task, removing activities
        // above it and passing this intent to its onNewIntent, which selects the tab unless the
        // bar is hidden in apply-only mode.
        startActivity(new android.content.Intent(this, MainActivity.class).putExtra("tab_to_open", tab)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP | android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
        // Returning false leaves the item unselected, matching the uncheckable group set in
        // onCreate.
        return false;
    }

    /** The server ended the session (a 401, or the site's login page while signed in). */
    public final void handleCommand(kotlin.Unit command) {
        app.captain.SessionExpiry.handle(this);
    }
}
