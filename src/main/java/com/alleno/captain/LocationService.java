/*
 * A foreground service that streams device location. On start it checks that tracking is allowed
 * and promotes itself to foreground with the location type. On the first start only, it requests
 * high-accuracy fused updates, delivered to locationCallback on the main looper, and launches two
 * coroutines in its own scope for location updates and request polling. The constructor creates
 * the scope, locationChannel and callback, which those helpers share through this instance.
 * onDestroy removes the updates and cancels the scope's job, which stops both coroutines.
 */
package com.alleno.captain;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import kotlinx.coroutines.Dispatchers;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

import kotlinx.coroutines.channels.Channel;

import com.google.android.gms.location.FusedLocationProviderClient;

import com.google.android.gms.location.LocationServices;

import android.content.pm.ServiceInfo;

import android.location.Location;

import app.captain.ChannelHelpersKt;


import alerts.AlertNotifier;

import core.AppSupport;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import com.google.android.gms.location.Priority;

import app.captain.LocationServiceHolder;
import app.captain.RequestPollAction;
import app.captain.LocationUpdateAction;

import kotlin.jvm.internal.Intrinsics;

public final class LocationService extends Service {
    public LocationService() {
        // Supervisor job on the IO pool; a job is added if the context has none.
        CoroutineContext context = SupervisorKt.SupervisorJob(null);
        CoroutineContext io = Dispatchers.getIO();
        // The dispatcher is added only when it is not the empty context. The supervisor job stops
        // one failing child from cancelling its siblings.
        if (io != EmptyCoroutineContext.INSTANCE) {
            context = context.plus(io);
        }
        this.scope = CoroutineScopeKt.CoroutineScope(context);
        this.locationChannel = ChannelHelpersKt.newLocationChannel();
        this.locationCallback = new LocationServiceHolder(this);
    }

    /**
     * Binding is not supported, so the service can only be started.
     */
    @Override public IBinder onBind(Intent intent) { return null; }

    public FusedLocationProviderClient fusedClient;
    /**
     * Stops updates from being registered again, and the coroutines from being relaunched, when
     * onStartCommand is called again on the same instance.
     */
    public boolean locationRequested;

    @Override public void onCreate() {
        super.onCreate();
        fusedClient = LocationServices.getFusedLocationProviderClient(this);
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        Context appCtx = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(appCtx, "getApplicationContext(...)");
        // START_NOT_STICKY keeps the system from recreating a service that is not allowed to
        // track.
        if (!AppSupport.canTrackLocation(appCtx)) { stopSelf(); return Service.START_NOT_STICKY; }
        try {
            Notification n = AlertNotifier.buildForegroundNotification(this);
            if (Build.VERSION.SDK_INT >= 34) {
                // From API 34 a location foreground service must pass its type. The fixed id 4101
                // means repeated starts reuse the same notification.
                startForeground(4101, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else if (Build.VERSION.SDK_INT >= 29) {
                startForeground(4101, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else {
                startForeground(4101, n);
            }
        } catch (Exception e) { stopSelf(); return Service.START_NOT_STICKY; }

        if (!locationRequested) {
            locationRequested = true;
            // Updates are requested every 10 s but may arrive as often as every 5 s.
            LocationRequest req = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10000L).setMinUpdateIntervalMillis(5000L).build();
            try {
                FusedLocationProviderClient fused = fusedClient;
                if (fused == null) { Intrinsics.throwUninitializedPropertyAccessException("fused"); throw null; }
                // Without location permission this throws SecurityException and the service stops
                // itself. The two launches below still run.
                fused.requestLocationUpdates(req, locationCallback, Looper.getMainLooper());
            } catch (SecurityException e) { stopSelf(); }
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> LocationUpdateAction.locationUpdateAction(this, s, c));
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> RequestPollAction.requestPollAction(this, s, c));
        }
        // START_STICKY asks the system to recreate the service after it is killed. The restart
        // passes a null intent, which this method never reads.
        return Service.START_STICKY;
    }

    @Override public void onDestroy() {
        try {
            FusedLocationProviderClient fused = fusedClient;
            if (fused == null) { Intrinsics.throwUninitializedPropertyAccessException("fused"); throw null; }
            LocationServiceHolder cb = locationCallback;
            String type = LocationServiceHolder.class.getSimpleName();
            // Failures while removing updates are ignored so teardown continues to the scope
            // cancellation.
            fused.removeLocationUpdates(cb);
        } catch (Exception ignored) { }
        CoroutineScope scope = this.scope;
        Job job = scope.getCoroutineContext().get(Job.Key);
        // The constructor always adds a SupervisorJob, so a job is present and this branch exists
        // only as a guard.
        if (job == null) {
            throw new IllegalStateException(("Scope cannot be cancelled because it does not have a job: " + scope)
                    .toString());
        }
        // Cancelling the supervisor job cancels both launched coroutines.
        job.cancel((java.util.concurrent.CancellationException) null);
        super.onDestroy();
    }

    public final CoroutineScope scope;
    public final Channel<Location> locationChannel;
    public final LocationServiceHolder locationCallback;

    public static final int defaultFlags = 0;
}
