package core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import app.captain.InsetsPaddingListener;

public final class AppSupport {
    private AppSupport() {
    }

    /** True when fine or coarse location is granted. */
    public static boolean canTrackLocation(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Pads the view by the system bars, cutout and keyboard. */
    public static void applyInsets(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, new InsetsPaddingListener());
    }
}
