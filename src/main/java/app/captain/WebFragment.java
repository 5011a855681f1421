/*
 * Hosts a WebView that shows a server page chosen by the "path" argument, with a progress bar, an
 * error panel and a retry button. onCreate fixes startPath and onCreateView builds the
 * BindingViews holder. onViewCreated then wires WebClient and ChromeClient, restores saved history
 * and loads the start page only when nothing was restored. The view slots are first = WebView,
 * second = error layout, third = progress bar and fourth = retry button. ChromeClient and
 * PermissionResultCallback share the geolocation and file-chooser callback fields with this class,
 * and onDestroyView tears the WebView down and drops the binding.
 */
package app.captain;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import com.alleno.captain.R;

import com.google.android.material.button.MaterialButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import androidx.viewbinding.ViewBindings;

import views.BindingViews;

import web.WebViews;
import kotlin.jvm.internal.Intrinsics;

public final class WebFragment extends Fragment {
    /**
     * Non-null only between onCreateView and onDestroyView, so any code that can run outside that
     * window checks it first.
     */
    public BindingViews binding;
    public final WebClient webViewClient;
    public final ChromeClient webChromeClient;
    public final ActivityResultLauncher fileChooserLauncher;
    public final ActivityResultLauncher locationPermissionLauncher;
    /**
     * Set in onCreate from the arguments and read when the start URL is built.
     */
    public String startPath;
    public GeolocationPermissions.Callback geoCallback;
    /**
     * Cleared by reloadPage before a new load begins.
     */
    public boolean pageLoaded;
    /**
     * The pending WebView file callback. At most one is held, and it is answered with null if it
     * is replaced, cancelled or the view is destroyed.
     */
    public ValueCallback filePathCallback;
    public String geoOrigin;

    public WebFragment() {
        // The launchers are registered in the constructor because AndroidX requires registration
        // before the fragment is created. Mode 0 handles the chooser result and mode 1 handles the
        // permission map.
        this.fileChooserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PermissionResultCallback(this, 0));
        this.locationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new PermissionResultCallback(this, 1));
        this.webViewClient = new WebClient(1, this);
        this.webChromeClient = new ChromeClient(this);
    }

    @Override
    public void onPause() {
        BindingViews webBinding = this.binding;
        if (webBinding != null) {
            WebView webView = (WebView) webBinding.first;
            if (webView != null) {
                webView.onPause();
            }
        }
        // Flushing writes in-memory cookies to storage, so the session survives if the process is
        // killed while paused.
        CookieManager.getInstance().flush();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        BindingViews webBinding = this.binding;
        if (webBinding != null) {
            WebView webView = (WebView) webBinding.first;
            if (webView != null) {
                webView.onResume();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // WebView history is saved here so onViewCreated can restore it.
        BindingViews webBinding = this.binding;
        if (webBinding != null) {
            ((WebView) webBinding.first).saveState(bundle);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        BindingViews webBinding = this.binding;
        Intrinsics.checkNotNull(webBinding);
        // The configuration and both clients are set before any state is restored or any URL is
        // loaded, so the first page already uses them.
        WebViews.configure((WebView) webBinding.first);
        BindingViews webBinding2 = this.binding;
        Intrinsics.checkNotNull(webBinding2);
        ((WebView) webBinding2.first).setWebViewClient(this.webViewClient);
        BindingViews webBinding3 = this.binding;
        Intrinsics.checkNotNull(webBinding3);
        ((WebView) webBinding3.first).setWebChromeClient(this.webChromeClient);
        BindingViews webBinding4 = this.binding;
        Intrinsics.checkNotNull(webBinding4);
        ((MaterialButton) webBinding4.fourth).setOnClickListener(v -> reloadPage());
        // After recreation the saved history is restored, which leaves getUrl() non-null and skips
        // the fresh load below.
        if (bundle != null) {
            BindingViews webBinding5 = this.binding;
            Intrinsics.checkNotNull(webBinding5);
            ((WebView) webBinding5.first).restoreState(bundle);
        }
        BindingViews webBinding6 = this.binding;
        Intrinsics.checkNotNull(webBinding6);
        if (((WebView) webBinding6.first).getUrl() == null) {
            BindingViews webBinding7 = this.binding;
            Intrinsics.checkNotNull(webBinding7);
            WebView webView = (WebView) webBinding7.first;
            String path = this.startPath;
            // startPath is set in onCreate(). If it is still null here, an exception ends the call.
            if (path == null) {
                Intrinsics.throwUninitializedPropertyAccessException("startPath");
                throw null;
            }
            // A leading slash is added when missing. A startPath of "captain/trips" loads BASE_URL
            // + "/captain/trips", while "/captain/dashboard" is appended unchanged.
            webView.loadUrl(CaptainApi.BASE_URL + (!kotlin.text.StringsKt.startsWith(path, "/", false) ? "/".concat(path) : path));
        }
    }

    public final void reloadPage() {
        // Clears the loaded flag and hides the error view before loading again.
        this.pageLoaded = false;
        BindingViews b = this.binding;
        Intrinsics.checkNotNull(b);
        ((LinearLayout) b.second).setVisibility(View.GONE);
        BindingViews webBinding = this.binding;
        Intrinsics.checkNotNull(webBinding);
        String url = ((WebView) webBinding.first).getUrl();
        // When nothing meaningful is loaded (a null, blank or about:blank URL), reloading would
        // show nothing useful, so the start page is loaded fresh; otherwise the current page is
        // reloaded.
        if (url == null || kotlin.text.StringsKt.isBlank(url) || url.equals("about:blank")) {
            BindingViews webBinding2 = this.binding;
            Intrinsics.checkNotNull(webBinding2);
            WebView webView = (WebView) webBinding2.first;
            String path = this.startPath;
            if (path == null) {
                Intrinsics.throwUninitializedPropertyAccessException("startPath");
                throw null;
            }
            webView.loadUrl(CaptainApi.BASE_URL + (!kotlin.text.StringsKt.startsWith(path, "/", false) ? "/".concat(path) : path));
            return;
        }
        BindingViews webBinding3 = this.binding;
        Intrinsics.checkNotNull(webBinding3);
        ((WebView) webBinding3.first).reload();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        BaseBundle arguments = getArguments();
        // The fragment must be created with an arguments bundle, even an empty one; only the
        // "path" key is optional.
        if (arguments == null) {
            throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
        }
        String path = arguments.getString("path");
        // A missing path falls back to the dashboard page.
        this.startPath = path != null ? path : "/captain/dashboard";
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // The root is inflated without attaching, because the fragment manager adds it to the
        // container itself.
        View root = layoutInflater.inflate(R.layout.fragment_web, viewGroup, false);
        // id always holds the id being looked up, so the error names the view that was missing.
        int id = R.id.webView;
        WebView webView = (WebView) ViewBindings.findChildViewById(root, R.id.webView);
        if (webView != null) {
            id = R.id.web_error;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(root, R.id.web_error);
            if (linearLayout != null) {
                id = R.id.web_progress;
                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(root, R.id.web_progress);
                if (progressBar != null) {
                    id = R.id.web_retry;
                    MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(root, R.id.web_retry);
                    if (materialButton != null) {
                        FrameLayout frameLayout = (FrameLayout) root;
                        BindingViews webFragmentBinding = new BindingViews();
                        webFragmentBinding.first = webView;
                        webFragmentBinding.second = linearLayout;
                        webFragmentBinding.third = progressBar;
                        webFragmentBinding.fourth = materialButton;
                        binding = webFragmentBinding;
                        Intrinsics.checkNotNullExpressionValue(frameLayout, "getRoot(...)");
                        return frameLayout;
                    }
                }
            }
        }
        // Reached when any of the four views is missing from the layout.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    @Override
    public void onDestroyView() {
        WebView webView;
        BindingViews webBinding = this.binding;
        if (webBinding != null && (webView = (WebView) webBinding.first) != null) {
            webView.stopLoading();
            // A plain WebViewClient replaces this fragment's client, so callbacks that arrive
            // during teardown no longer reach it.
            webView.setWebViewClient(new WebViewClient());
            webView.destroy();
        }
        ValueCallback valueCallback = this.filePathCallback;
        if (valueCallback != null) {
            // A chooser still open when the view goes away is answered with null, so the WebView
            // is not left waiting.
            valueCallback.onReceiveValue(null);
        }
        this.filePathCallback = null;
        // Cleared after the WebView is destroyed, so later callbacks find null and skip their
        // work.
        this.binding = null;
        super.onDestroyView();
    }

}
