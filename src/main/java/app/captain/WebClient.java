/*
 * A WebViewClient whose behaviour is picked by kind. With kind 0 it resumes a coroutine waiting on
 * a page: the first finished load or main-frame error resumes it, and the isActive checks turn
 * later events into no-ops. With a WebFragment target it mirrors load state into the fragment's
 * binding by toggling the progress bar and error layout. On finish it uses pageLoaded, which is
 * reset on start and set on a main-frame error, to decide whether the error layout stays. Kind 1
 * also routes links: off-site ones to other apps, logout to a coroutine, and dashboard to closing
 * WebActivity.
 */
package app.captain;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.lifecycle.LifecycleOwnerKt;

import androidx.fragment.app.FragmentActivity;
import views.BindingViews;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CancellableContinuation;
import core.Prefs;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

import com.alleno.captain.WebActivity;

/**
 * One client serves two roles chosen by kind. Kind 0 completes a continuation; any other kind drives a
 * WebFragment. Which callbacks react also depends on kind, and a target of the wrong type makes
 * the casts throw ClassCastException.
 */
public final class WebClient extends WebViewClient {

    /** Discriminator for [target]. */
    public final int kind;
    /**
     * This is a CancellableContinuation for kind 0 and a WebFragment otherwise. onPageStarted and
     * shouldOverrideUrlLoading act only for kind 1, while onPageFinished and onReceivedError treat
     * every non-zero kind as a WebFragment.
     */
    public final Object target;

    public WebClient(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (kind) {
            case 1: {
                Intrinsics.checkNotNullParameter(view, "view");
                WebFragment fragment = (WebFragment) target;
                // The flag is cleared at each start so an error from an earlier load cannot keep
                // the error layout up after this one finishes.
                fragment.pageLoaded = false;
                BindingViews b = fragment.binding;
                // A null binding skips the view updates, but the flag is still reset.
                if (b != null) {
                    ProgressBar progress = (ProgressBar) b.third;
                    if (progress != null) progress.setVisibility(View.VISIBLE);
                }
                return;
            }
            default: {
                super.onPageStarted(view, url, favicon);
                return;
            }
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (kind) {
            case 0: {
                CancellableContinuation waiter = (CancellableContinuation) target;
                // Resuming an already resumed continuation throws, so this check turns a finish
                // that follows a main-frame error, or a cancellation, into a no-op.
                if (waiter.isActive()) {
                    waiter.resumeWith(Unit.INSTANCE);
                }
                return;
            }
            default: {
                WebFragment fragment = (WebFragment) target;
                Intrinsics.checkNotNullParameter(view, "view");
                BindingViews b = fragment.binding;
                if (b != null) {
                    ((ProgressBar) b.third).setVisibility(View.GONE);
                }
                // Persist cookies to storage.
                CookieManager.getInstance().flush();
                // False means no main-frame error was seen since the load started, so the error
                // layout is hidden; after an error it stays visible.
                if (!fragment.pageLoaded) {
                    BindingViews b2 = fragment.binding;
                    if (b2 != null) {
                        ((LinearLayout) b2.second).setVisibility(View.GONE);
                    }
                }
                // Reaching the login page after having been logged in
                // notifies the command queue.
                Uri parsed = (url != null) ? Uri.parse(url) : null;
                if (parsed != null) {
                    String pageHost = parsed.getHost();
                    String siteHost = Uri.parse(CaptainApi.BASE_URL).getHost();
                    // The page counts as on-site only if its host equals the BASE_URL host
                    // exactly. A page with no host never matches, because null is not equal to the
                    // empty string used when BASE_URL has no host.
                    if (Intrinsics.areEqual(pageHost, siteHost == null ? "" : siteHost)) {
                        String path = parsed.getPath();
                        if (path == null) path = "";
                        // This is a case-sensitive prefix test: "/captain/login/reset" matches but
                        // "/Captain/login" does not, and the query string is not part of the path.
                        if (StringsKt.startsWith(path, "/captain/login", false)) {
                            SharedPreferences prefs = Prefs.sp;
                            // Prefs.sp must be set before an on-site login page finishes
                            // loading.
                            if (prefs == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("sp");
                                throw null;
                            }
                            // A missing flag reads as false, so the queue is posted only after
                            // was_logged_in has been stored as true.
                            if (prefs.getBoolean("was_logged_in", false)) {
                                CommandQueue.post();
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request,
            WebResourceError error) {
        switch (kind) {
            case 0: {
                CancellableContinuation waiter = (CancellableContinuation) target;
                // Main-frame errors only.
                if (request != null && request.isForMainFrame()
                        && waiter.isActive()) {
                    waiter.resumeWith(Unit.INSTANCE);
                }
                return;
            }
            default: {
                WebFragment fragment = (WebFragment) target;
                Intrinsics.checkNotNullParameter(view, "view");
                // Each check throws NullPointerException on a null argument, so fragment-bound
                // instances reject nulls that kind 0 tolerates.
                Intrinsics.checkNotNullParameter(request, "request");
                Intrinsics.checkNotNullParameter(error, "error");
                if (request.isForMainFrame()) {
                    // Marks this load as failed; onPageFinished reads the flag to keep the error
                    // layout shown instead of hiding it.
                    fragment.pageLoaded = true;
                    BindingViews b = fragment.binding;
                    if (b != null) {
                        LinearLayout errorLayout = (LinearLayout) b.second;
                        if (errorLayout != null) {
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    BindingViews b2 = fragment.binding;
                    if (b2 != null) {
                        ProgressBar progress = (ProgressBar) b2.third;
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view,
            WebResourceRequest request) {
        switch (kind) {
            case 1: {
                WebFragment fragment = (WebFragment) target;
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(request, "request");
                Uri url = request.getUrl();
                String path = url.getPath();
                if (path == null) path = "";
                String siteHost = Uri.parse(CaptainApi.BASE_URL).getHost();
                // Links with no host, such as a mailto: URI, fail this test and are sent to
                // another app like any off-site link.
                if (!Intrinsics.areEqual(url.getHost(), siteHost != null ? siteHost : "")) {
                    // Links off the site open in another app.
                    try {
                        fragment.startActivity(new Intent(Intent.ACTION_VIEW, url));
                    } catch (ActivityNotFoundException ignored) {
                        // No app can open the link; it is dropped.
                    }
                    // Returning true stops the WebView from loading the link itself, whether or
                    // not another app took it.
                    return true;
                } else if (StringsKt.startsWith(path, "/captain/logout", false)) {
                    // Logout runs in the view's lifecycle scope.
                    FragmentActivity hostActivity = fragment.getActivity();
                    // Without a host activity nothing is launched, yet the method still returns
                    // true, so the WebView never loads the logout URL.
                    if (hostActivity != null) {
                        // The coroutine is bound to the fragment's view lifecycle, so it is
                        // cancelled if the view is destroyed before logout finishes.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                (s, c) -> LogoutActionKt.logoutAction(hostActivity, fragment, c));
                    }
                    return true;
                } else if (fragment.getActivity() instanceof WebActivity
                        && StringsKt.startsWith(path, "/captain/dashboard", false)) {
                    // Dashboard link inside WebActivity closes it.
                    Activity activity = fragment.getActivity();
                    if (activity != null) activity.finish();
                    return true;
                }
                // False lets the WebView load the on-site URL itself.
                return false;
            }
            default: {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }
    }
}
