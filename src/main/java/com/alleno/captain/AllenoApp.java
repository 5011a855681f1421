package com.alleno.captain;

import compat.ChannelSetup;

import core.Prefs;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;

import mapconfig.MapConfig;
import mapconfig.MapConfigStore;

import java.io.File;

import app.captain.NotificationChannels;

/**
 * Sets up shared state that other components read, so it must run before any activity or service
 * starts.
 */
public final class AllenoApp extends Application {
    @Override public void onCreate() {
        super.onCreate();
        // Must be assigned first: every Prefs.sp reader throws an uninitialized error if this is
        // still null.
        Prefs.sp = getApplicationContext().getSharedPreferences("alleno_captain", 0);
        MapConfig c = MapConfigStore.get();
        c.userAgent = getPackageName();
        c.basePath = new File(getCacheDir(), "osmdroid");
        c.tileCachePath = new File(getCacheDir(), "osmdroid/tiles");
        // Notification channels exist only from API 26. A channel's sound and vibration are fixed
        // once it is created, so everything is set before createNotificationChannel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = getSystemService(NotificationManager.class);
            Uri sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alert);
            AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            NotificationChannels.prepare();
            NotificationChannel alert = NotificationChannels.newAlertChannel(getString(R.string.channel_alert_name));
            alert.setDescription(getString(R.string.channel_alert_desc));
            alert.setSound(sound, attrs);
            ChannelSetup.configure(alert);
            // Vibrate immediately for 500 ms, pause 200 ms, vibrate another 500 ms.
            alert.setVibrationPattern(new long[]{0, 500, 200, 500});
            NotificationChannels.finishAlertChannel(alert);
            NotificationChannels.prepare();
            NotificationChannel service = NotificationChannels.newServiceChannel(getString(R.string.channel_service_name));
            service.setDescription(getString(R.string.channel_service_desc));
            NotificationChannels.finishServiceChannel(service);
            nm.createNotificationChannel(alert);
            nm.createNotificationChannel(service);
        }
        // A failure here is swallowed so app startup is never aborted by cookie setup.
        try { CookieManager.getInstance().setAcceptCookie(true); } catch (Exception ignored) { }
    }
}
