package app.captain;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alleno.captain.LocationService;
import com.alleno.captain.LoginActivity;
import com.alleno.captain.R;

import core.Prefs;

/** What a screen does when the server no longer knows the captain's session. */
public final class SessionExpiry {
    private SessionExpiry() {
    }

    /**
     * Clears the signed-in state, stops location sharing and opens the login screen, which shows
     * the session-expired notice. Does nothing when the captain is not signed in.
     */
    public static void handle(Activity activity) {
        SharedPreferences sp = Prefs.sp;
        if (!sp.getBoolean("was_logged_in", false)) {
            return;
        }
        CaptainApi.csrfToken = null;
        sp.edit().putBoolean("was_logged_in", false).putString("captain_name", null)
                .putString("pending_notice", activity.getString(R.string.session_expired)).apply();
        activity.stopService(new Intent(activity, LocationService.class));
        activity.startActivity(new Intent(activity, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }
}
