package app.captain;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Construction of the app's two notification channels.
 */
public abstract class NotificationChannels {

    /** Channel ids. */
    public static final String REQUESTS_CHANNEL_ID = "requests_v1";
    /**
     * Android keys user settings by channel id, and an app cannot raise a channel's importance
     * after creation. A changed importance therefore needs a new id.
     */
    public static final String LOCATION_CHANNEL_ID = "location_v1";

    /** Sets the channel's lockscreen visibility to private. */
    public static void makePrivateOnLockscreen(NotificationChannel c) {
        c.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
    }

    public static void hideBadge(NotificationChannel c) {
        c.setShowBadge(false);
    }

    /** The trip-request channel, high importance. */
    public static NotificationChannel createRequestsChannel(String name) {
        // NotificationChannel requires API level 26 or higher.
        return new NotificationChannel(REQUESTS_CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
    }

    /** The location channel, low importance. */
    public static NotificationChannel createLocationChannel(String name) {
        return new NotificationChannel(LOCATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
    }

    /** Does nothing. */
    public static void noOp() {
    }
}
