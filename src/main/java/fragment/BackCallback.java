package fragment;

import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alleno.captain.MainActivity;
import com.alleno.captain.R;

import app.captain.WebFragment;

/**
 * Back press on a screen holding web pages: steps back through the shown page's history first.
 * Mode 1 serves MainActivity (the shown tab, or the apply page), mode 2 WebActivity's page.
 */
public final class BackCallback extends OnBackPressedCallback {
    public final ComponentActivity activity;
    public final int mode;

    public BackCallback(ComponentActivity activity, int mode) {
        super(true);
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void handleOnBackPressed() {
        Fragment shown;
        if (mode == 1) {
            MainActivity main = (MainActivity) activity;
            shown = main.getSupportFragmentManager().findFragmentByTag(main.currentTab);
        } else {
            shown = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.webContainer);
        }
        if (shown instanceof WebFragment && ((WebFragment) shown).binding != null) {
            WebView webView = (WebView) ((WebFragment) shown).binding.first;
            if (webView.canGoBack()) {
                webView.goBack();
                return;
            }
        }
        // Nothing to go back to in the page: let the activity handle back as usual.
        setEnabled(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
        setEnabled(true);
    }
}
