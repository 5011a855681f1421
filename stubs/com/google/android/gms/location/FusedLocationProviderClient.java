// Stand-in for Play services location's com.google.android.gms.location.FusedLocationProviderClient: hands requests on to Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    private final Map<LocationCallback, List<LocationListener>> listeners = new IdentityHashMap<>();
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Unlike Play services, which fuses sources according to the request's priority, this stub
     * ignores priority and intervalMillis. It registers a plain LocationManager listener on GPS
     * plus any enabled network and fused providers, and delivers each fix on its own.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationManager lm = manager();
        List<String> providers = new ArrayList<>();
        providers.add(LocationManager.GPS_PROVIDER);
        for (String p : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER}) {
            if (lm.getAllProviders().contains(p) && lm.isProviderEnabled(p)) providers.add(p);
        }
        List<LocationListener> registered = new ArrayList<>();
        synchronized (listeners) {
            listeners.put(callback, registered);
        }
        for (String provider : providers) {
            LocationListener listener = (Location location) ->
                    callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            lm.requestLocationUpdates(provider, request.getMinUpdateIntervalMillis(), 0f, listener,
                    looper != null ? looper : Looper.getMainLooper());
            registered.add(listener);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        List<LocationListener> registered;
        synchronized (listeners) {
            registered = listeners.remove(callback);
        }
        if (registered != null) {
            LocationManager lm = manager();
            for (LocationListener listener : registered) lm.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
