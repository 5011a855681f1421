/*
 * Builds the app's notifications with NotificationCompat: an ongoing, low-priority one for the
 * location service, and high-priority ride alerts that clear when tapped. Both open the main
 * screen through openHome, whose request code keys the PendingIntent. The service's notification
 * uses 0 and each alert uses its own id, so alerts with different ids keep separate intents.
 * showAlert checks that posting is possible before building anything and reports the outcome as
 * its return value.
 */
package alerts;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.captain.NotificationChannels;

import com.alleno.captain.MainActivity;
import com.alleno.captain.R;

/** The app's notifications: the location service's ongoing one and the ride alerts. */
public final class AlertNotifier {
    private AlertNotifier() {
    }

    /** Opens the main screen on its home tab. */
    private static PendingIntent openHome(Context context, int requestCode) {
        // CLEAR_TOP brings an existing main screen forward instead of stacking a second one.
        // NEW_TASK is needed because the context may be a service rather than an activity.
        Intent intent = new Intent(context, MainActivity.class)
                .putExtra("open", "home")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT refreshes the extras of a PendingIntent already held under the same
        // request code. Android 12+ requires a mutability flag, and IMMUTABLE is the one given.
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** The ongoing notification the location service shows while it shares the location. */
    public static Notification buildForegroundNotification(Service service) {
        return new NotificationCompat.Builder(service, NotificationChannels.LOCATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(service.getString(R.string.foreground_title))
                .setContentText(service.getString(R.string.foreground_text))
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(openHome(service, 0))
                .build();
    }

    /**
     * Posts a ride alert on the requests channel under {@code id}. Returns false, posting nothing,
     * when notifications are off or (Android 13+) not permitted.
     */
    public static boolean showAlert(Context context, int id, String title, String body) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        if (!manager.areNotificationsEnabled()) {
            return false;
        }
        // POST_NOTIFICATIONS is a runtime permission only from Android 13, so older versions skip
        // this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(context,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        Notification notification = new NotificationCompat.Builder(context, NotificationChannels.REQUESTS_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(openHome(context, id))
                .build();
        // Posting again with the same id replaces the earlier alert.
        manager.notify(id, notification);
        return true;
    }
}
