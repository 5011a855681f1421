package com.alleno.captain;

import apibase.ApiSpec;

import coroutines.BookingAdapter;
import coroutines.CoroutineDispatchers;
import coroutines.JobCancelledException;
import coroutines.JobCore;
import coroutines.JobHandle;
import coroutines.JobKey;
import coroutines.Launcher;
import coroutines.SupervisorTask;

import channels.Channels;
import channels.EventChannel;

import gms.ApiClient;
import gms.ApiOptions;
import gms.ApiOptionsHolder;
import gms.ApiSettings;

import scopes.TaskScope;

import listeners.ListenerId;

import shared.ArgChecks;

import scheduling.IoPool;
import scheduling.SharedPool;

import fused.DirectRunner;
import fused.FusedClient;

import tasks.TaskDone;

import gmsinfo.ClientInfo;

import servicecompat.ForegroundCompat;

import alerts.AlertNotifier;

import core.AppSupport;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.WorkSource;

import com.google.android.gms.location.LocationRequest;

import taskcontext.ContextElement;
import taskcontext.EmptyTaskContext;
import taskcontext.PlusOperation;
import taskcontext.TaskContext;

import app.captain.LocationServiceHolder;
import app.captain.RequestPollAction;
import app.captain.LocationUpdateAction;

import checks.Checks;

public final class LocationService extends Service {
    /**
     * Every coroutine launched by this service runs in this scope and is cancelled with it in
     * onDestroy.
     */
    public LocationService() {
        // Supervisor job on the IO pool; a job is added if the context has none.
        TaskContext context = new SupervisorTask();
        SharedPool dispatcher = CoroutineDispatchers.defaultDispatcher;
        ContextElement io = IoPool.INSTANCE;
        if (io != EmptyTaskContext.INSTANCE) {
            context = (TaskContext) io.fold(context, PlusOperation.INSTANCE);
        }
        // Guarantees a job in the scope; onDestroy throws if none is found.
        this.scope = new TaskScope(context.get(JobKey.KEY) == null ? context.plus(new BookingAdapter()) : context);
        this.locationStore = Channels.create();
        this.locationCallback = new LocationServiceHolder(this);
    }

    @Override public IBinder onBind(Intent intent) { return null; }

    public FusedClient fusedClient;
    public boolean locationRequested;

    @Override public void onCreate() {
        super.onCreate();
        int clientVersion = ClientInfo.version;
        ApiOptions options = ApiOptionsHolder.NONE;
        ApiSettings settings = ApiSettings.DEFAULTS;
        ApiSpec api = FusedClient.API_SPEC;
        fusedClient = new FusedClient(this, api, options, settings);
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        Context appCtx = getApplicationContext();
        Checks.checkNotNullValue(appCtx, "getApplicationContext(...)");
        // Without tracking permission the service stops, and START_NOT_STICKY keeps the system
        // from restarting it.
        if (!AppSupport.canTrackLocation(appCtx)) { stopSelf(); return Service.START_NOT_STICKY; }
        // Foreground must be entered before location updates are requested. If it fails, the
        // service stops without requesting anything.
        try {
            Notification n = AlertNotifier.buildForegroundNotification(this);
            if (Build.VERSION.SDK_INT >= 34) {
                ForegroundCompat.startApi34(this, n);
            } else if (Build.VERSION.SDK_INT >= 29) {
                ForegroundCompat.startApi29(this, n);
            } else {
                // 4101 is the notification id used for the foreground notification.
                startForeground(4101, n);
            }
        } catch (Exception e) { stopSelf(); return Service.START_NOT_STICKY; }

        // onStartCommand can run many times. This flag keeps the location listener and both loops
        // from being registered more than once.
        if (!locationRequested) {
            locationRequested = true;
            LocationRequest req = new LocationRequest(100, 10000L, 5000L, 10000L, Long.MAX_VALUE, Long.MAX_VALUE, Integer.MAX_VALUE, 0.0f, true, 10000L, 0, 0, false, new WorkSource(null), null);
            try {
                FusedClient fused = fusedClient;
                if (fused == null) { Checks.throwUninitialized("fused"); throw null; }
                fused.requestUpdates(req, locationCallback, Looper.getMainLooper());
            } catch (SecurityException e) { stopSelf(); }
            Launcher.launch(scope, null, new LocationUpdateAction(this, null), 3);
            Launcher.launch(scope, null, new RequestPollAction(this, null), 3);
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override public void onDestroy() {
        // Listener removal failures are ignored so the scope cancellation below always runs.
        try {
            ApiClient fused = fusedClient;
            if (fused == null) { Checks.throwUninitialized("fused"); throw null; }
            LocationServiceHolder cb = locationCallback;
            String type = LocationServiceHolder.class.getSimpleName();
            ArgChecks.checkNotNull(cb, "Listener must not be null");
            ArgChecks.checkNotEmpty(type, "Listener type must not be empty");
            fused.unregisterListener(new ListenerId(cb, type), 2418).continueWith(DirectRunner.INSTANCE, TaskDone.INSTANCE);
        } catch (Exception ignored) { }
        TaskScope scope = this.scope;
        JobHandle job = (JobHandle) scope.context.get(JobKey.KEY);
        if (job == null) {
            throw new IllegalStateException(("Scope cannot be cancelled because it does not have a job: " + scope)
                    .toString());
        }
        JobCore core = (JobCore) job;
        // Cancels the job and, with it, every coroutine launched in this scope.
        core.cancelWith(new JobCancelledException(core.cancelMessage(), null, core));
        super.onDestroy();
    }

    public final TaskScope scope;
    public final EventChannel locationStore;
    public final LocationServiceHolder locationCallback;

    public static final int defaultFlags = 0;
}
