/*
 * Connects the WebView's geolocation prompts, load progress and file-chooser requests to the
 * owning WebFragment. Requests that need the user are parked on the fragment's geoOrigin,
 * geoCallback and filePathCallback fields and handed to its launchers; PermissionResultCallback
 * later answers and clears them.
 */
package app.captain;

import android.Manifest;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import core.AppSupport;

import views.BindingViews;
import kotlin.jvm.internal.Intrinsics;

public final class ChromeClient extends WebChromeClient {
    public final WebFragment fragment;

    public ChromeClient(WebFragment webFragment) {
        this.fragment = webFragment;
    }

    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        Intrinsics.checkNotNullParameter(origin, "origin");
        Intrinsics.checkNotNullParameter(callback, "callback");
        WebFragment webFragment = this.fragment;
        // When location is already allowed the origin is granted at once, and retain false keeps
        // the WebView from remembering the decision.
        if (AppSupport.canTrackLocation(webFragment.requireContext())) {
            callback.invoke(origin, true, false);
            return;
        }
        // Stored before launching so the permission result, which arrives asynchronously, can
        // answer this origin.
        webFragment.geoOrigin = origin;
        webFragment.geoCallback = callback;
        webFragment.locationPermissionLauncher.launch(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
    }

    public final void onProgressChanged(WebView webView, int progress) {
        ProgressBar progressBar;
        Intrinsics.checkNotNullParameter(webView, "view");
        BindingViews webBinding = this.fragment.binding;
        // binding is null after onDestroyView, so progress events that arrive late are dropped.
        if (webBinding != null && (progressBar = (ProgressBar) webBinding.third) != null) {
            progressBar.setProgress(progress);
        }
    }

    public final boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(filePathCallback, "filePathCallback");
        Intrinsics.checkNotNullParameter(fileChooserParams, "fileChooserParams");
        WebFragment webFragment = this.fragment;
        ValueCallback pending = webFragment.filePathCallback;
        // An earlier chooser that is still waiting is answered with null, because only the newest
        // callback is kept.
        if (pending != null) {
            pending.onReceiveValue(null);
        }
        webFragment.filePathCallback = filePathCallback;
        try {
            webFragment.fileChooserLauncher.launch(fileChooserParams.createIntent());
            return true;
        } catch (Exception unused) {
            webFragment.filePathCallback = null;
            filePathCallback.onReceiveValue(null);
            return false;
        }
    }
}
