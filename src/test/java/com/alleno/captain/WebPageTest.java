/*
 * Drives WebActivity and its WebFragment by calling the WebView's clients the way a WebView would,
 * then checks the fragment's views. Going by what the tests expect, binding.first is the WebView,
 * second an error view, third a progress bar and fourth the retry control. open starts the
 * activity on a path and waits for the fragment. Each test then exercises one behaviour: loading
 * with progress, error and retry, link routing, back, the bottom menu, geolocation permission or
 * the file chooser.
 */
package com.alleno.captain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebView;
import android.widget.TextView;

import app.captain.CaptainApi;
import app.captain.WebFragment;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A site page in WebActivity (and the tabs' WebFragment). */
public class WebPageTest extends WebHarness {
    private WebActivity page;
    private WebFragment fragment;

    private WebView open(String path) {
        page = start(WebActivity.class, new Intent().putExtra("path", path).putExtra("title", "Get started")).get();
        // The fragment can attach after start returns, so this polls and stores the result in the
        // field as a side effect of the check.
        waitFor(() -> (fragment = (WebFragment) page.getSupportFragmentManager().findFragmentById(R.id.webContainer)) != null);
        return webView(fragment);
    }

    /**
     * The binding's parts are typed as Object, hence the cast.
     */
    private int visibility(Object view) {
        return ((View) view).getVisibility();
    }

    @Test
    public void pageLoadsBasePlusPathWithProgress() {
        WebView w = open("/captain/onboarding");
        assertEquals("Get started", ((TextView) page.findViewById(R.id.webTitle)).getText().toString());
        String url = CaptainApi.BASE_URL + "/captain/onboarding";
        assertEquals(url, shadowOf(w).getLastLoadedUrl());
        // onPageStarted shows the progress bar, progress 40 is passed through to it, and finishing
        // the page hides it.
        w.getWebViewClient().onPageStarted(w, url, null);
        assertEquals(View.VISIBLE, visibility(fragment.binding.third));
        w.getWebChromeClient().onProgressChanged(w, 40);
        assertEquals(40, ((android.widget.ProgressBar) fragment.binding.third).getProgress());
        finished(w, url);
        assertEquals(View.GONE, visibility(fragment.binding.third));
    }

    @Test
    public void mainFrameErrorShowsErrorViewAndRetryReloads() {
        WebView w = open("/captain/onboarding");
        String url = CaptainApi.BASE_URL + "/captain/onboarding";
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return android.webkit.WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        };
        w.getWebViewClient().onPageStarted(w, url, null);
        // An error on a subresource (mainFrame false) leaves the page showing.
        w.getWebViewClient().onReceivedError(w, request(url + "/logo.png", false), error);
        assertEquals(View.GONE, visibility(fragment.binding.second));
        w.getWebViewClient().onReceivedError(w, request(url, true), error);
        // The page still finishes after a main-frame error, and the error view must stay up
        // through that finish.
        finished(w, url);
        assertEquals(View.VISIBLE, visibility(fragment.binding.second));
        assertEquals(View.GONE, visibility(fragment.binding.third));
        ((View) fragment.binding.fourth).performClick();
        assertEquals(View.GONE, visibility(fragment.binding.second));
        assertEquals(1, shadowOf(w).getReloadInvocations());
    }

    @Test
    public void offSiteLinkOpensOutsideOnSiteLinkLoadsInPlace() {
        WebView w = open("/captain/onboarding");
        // false lets the WebView load a same-site link itself; an off-site link is handed to an
        // ACTION_VIEW intent while the page stays open.
        assertFalse(tap(w, CaptainApi.BASE_URL + "/captain/boats"));
        assertTrue(tap(w, "https://maps.example.org/jetty"));
        Intent out = nextStarted();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://maps.example.org/jetty", out.getDataString());
        assertFalse(page.isFinishing());
    }

    @Test
    public void dashboardLinkClosesThePage() {
        WebView w = open("/captain/create-trip");
        // A dashboard link closes this page rather than loading the dashboard in it.
        assertTrue(tap(w, CaptainApi.BASE_URL + "/captain/dashboard"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void backStepsThroughHistoryThenCloses() {
        WebView w = open("/captain/onboarding");
        // With history, back calls goBack once; with none, back finishes the activity.
        shadowOf(w).setCanGoBack(true);
        page.findViewById(R.id.webBack).performClick();
        assertEquals(1, shadowOf(w).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(w).setCanGoBack(false);
        page.findViewById(R.id.webBack).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void bottomMenuOpensThatTabOfMain() {
        open("/captain/onboarding");
        // The bottom menu finishes this page and opens MainActivity on the chosen tab through the
        // tab_to_open extra.
        page.findViewById(R.id.tab_boats).performClick();
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("boats", next.getStringExtra("tab_to_open"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void locationPromptAsksForPermissionThenAnswers() {
        WebView w = open("/captain/boats");
        List<Boolean> answers = new ArrayList<>();
        w.getWebChromeClient().onGeolocationPermissionsShowPrompt(CaptainApi.BASE_URL, (o, allow, retain) -> answers.add(allow));
        // Without the permission, the prompt triggers a permission request, and the result then
        // answers the page's callback.
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // A result with the first permission denied and the second granted still allows, so one
        // grant is enough here.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(true), answers);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Once ACCESS_FINE_LOCATION is granted, the prompt answers at once without a request.
        w.getWebChromeClient().onGeolocationPermissionsShowPrompt(CaptainApi.BASE_URL, (o, allow, retain) -> answers.add(allow));
        assertEquals(List.of(true, true), answers);
    }

    @Test
    public void fileChooserLaunchesThePickerAndAnswersOnce() {
        WebView w = open("/captain/boats");
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        List<Uri[]> answers = new ArrayList<>();
        // true tells the WebView the app will answer the callback; the picker launched is the
        // intent createIntent returns.
        assertTrue(w.getWebChromeClient().onShowFileChooser(w, answers::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return pick; }
        }));
        assertEquals(pick, shadowOf(page).getNextStartedActivityForResult().intent);
        // A picked file goes through FileChooserParams.parseResult, which needs a real WebView: cancel here.
        shadowOf(page).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // A cancel answers with null exactly once and clears filePathCallback.
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        assertNull(fragment.filePathCallback);
    }
}
