/*
 * Sets up process-wide state when the app process starts. It opens the shared preferences that
 * other classes read through Prefs.sp and moves osmdroid's user agent and tile storage under the
 * app cache directory. On API 26 and above it also registers two notification channels: an alert
 * channel with a custom sound, vibration and lock-screen handling, and a service channel.
 */
package com.alleno.captain;

import org.osmdroid.config.Configuration;

import core.Prefs;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;

import org.osmdroid.config.IConfigurationProvider;

import java.io.File;

import app.captain.NotificationChannels;

public final class AllenoApp extends Application {
    @Override public void onCreate() {
        super.onCreate();
        // Mode 0 is MODE_PRIVATE. The other classes here throw if Prefs.sp is still null, so this
        // must be assigned before they run.
        Prefs.sp = getApplicationContext().getSharedPreferences("alleno_captain", 0);
        IConfigurationProvider osmConfig = Configuration.getInstance();
        // osmdroid sends this value as the HTTP User-Agent on tile downloads.
        osmConfig.setUserAgentValue(getPackageName());
        osmConfig.setOsmdroidBasePath(new File(getCacheDir(), "osmdroid"));
        osmConfig.setOsmdroidTileCache(new File(getCacheDir(), "osmdroid/tiles"));
        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = getSystemService(NotificationManager.class);
            Uri sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alert);
            AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            NotificationChannels.noOp();
            NotificationChannel alert = NotificationChannels.createRequestsChannel(getString(R.string.channel_alert_name));
            alert.setDescription(getString(R.string.channel_alert_desc));
            alert.setSound(sound, attrs);
            alert.enableVibration(true);
            // The values alternate off and on durations in milliseconds: no delay, buzz 500, pause
            // 200, buzz 500.
            alert.setVibrationPattern(new long[]{0, 500, 200, 500});
            NotificationChannels.makePrivateOnLockscreen(alert);
            NotificationChannels.noOp();
            NotificationChannel service = NotificationChannels.createLocationChannel(getString(R.string.channel_service_name));
            service.setDescription(getString(R.string.channel_service_desc));
            NotificationChannels.hideBadge(service);
            // A channel's sound and vibration cannot be changed by the app once it is registered,
            // so every setting is applied before these calls.
            nm.createNotificationChannel(alert);
            nm.createNotificationChannel(service);
        }
        // Any exception from WebView cookie setup is swallowed so it cannot abort app start.
        try { CookieManager.getInstance().setAcceptCookie(true); } catch (Exception ignored) { }
    }
}
