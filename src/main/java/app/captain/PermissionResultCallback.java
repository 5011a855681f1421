/*
 * Receives the two activity results that WebFragment registers: mode 0 for the file chooser and
 * any other mode for the location permission request. Each branch answers the callback that
 * ChromeClient parked on the fragment and then clears it. A result with nothing waiting is
 * therefore dropped, and a callback is never answered twice.
 */
package app.captain;

import android.app.Activity;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionResultCallback implements androidx.activity.result.ActivityResultCallback {
    public final int mode;

    public PermissionResultCallback(WebFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
    public final WebFragment fragment;


    @Override
    public final void onActivityResult(Object obj) {
        switch (this.mode) {
            case 0:
                // File chooser result
                androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) obj;
                Intrinsics.checkNotNullParameter(result, "result");
                int resultCode = result.getResultCode();
                // Only RESULT_OK is parsed, so a cancelled chooser reports null to the page's
                // callback.
                Uri[] uris = resultCode == Activity.RESULT_OK ? WebChromeClient.FileChooserParams.parseResult(resultCode, result.getData()) : null;
                ValueCallback valueCallback = fragment.filePathCallback;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(uris);
                }
                // Cleared so that the next chooser request from ChromeClient does not answer this
                // callback again.
                fragment.filePathCallback = null;
                return;
            default:
                // Location permission grants: allowed if any was granted
                Map grants = (Map) obj;
                Intrinsics.checkNotNullParameter(grants, "grants");
                Collection values = grants.values();
                boolean granted = false;
                // An empty map leaves granted false. Otherwise one true entry is enough, so {fine:
                // false, coarse: true} still grants access.
                if (!values.isEmpty()) {
                    Iterator it = values.iterator();
                    while (it.hasNext()) {
                        if (((Boolean) it.next()).booleanValue()) {
                            granted = true;
                            break;
                        }
                    }
                }
                WebFragment webFragment = fragment;
                GeolocationPermissions.Callback callback = webFragment.geoCallback;
                if (callback != null) {
                    // retain false keeps the WebView from remembering the decision, so a later
                    // prompt asks again.
                    callback.invoke(webFragment.geoOrigin, granted, false);
                }
                webFragment.geoCallback = null;
                webFragment.geoOrigin = null;
        }
    }
}
