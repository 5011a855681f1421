package com.alleno.captain;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.captain.WebFragment;
import java.util.Map;

/** Reaches a page's WebView and delivers what the WebView itself would: link taps and page loads. */
public abstract class WebHarness extends AppHarness {
    protected static WebView webView(Fragment f) {
        return (WebView) ((WebFragment) f).binding.first;
    }

    /** A request for [url] as a WebView passes it to its client. */
    protected static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /** Taps a link to [url] in the page: true when the app handled it rather than the WebView. */
    protected static boolean tap(WebView w, String url) {
        return w.getWebViewClient().shouldOverrideUrlLoading(w, request(url, true));
    }

    /** The page at [url] finished loading. */
    protected static void finished(WebView w, String url) {
        w.getWebViewClient().onPageFinished(w, url);
    }
}
