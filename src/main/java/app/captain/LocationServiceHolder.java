package app.captain;

import android.location.Location;

import com.alleno.captain.LocationService;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

/** Holds a reference to the LocationService. */
public final class LocationServiceHolder extends LocationCallback {
    public final LocationService service;

    /**
     * Stores the service it is given; this holder neither creates nor stops it.
     */
    public LocationServiceHolder(LocationService locationService) {
        this.service = locationService;
    }

    /** Hands the newest fix of each delivery to the service's send loop. */
    @Override
    public final void onLocationResult(LocationResult result) {
        Location location = result.getLastLocation();
        if (location != null) {
            ChannelHelpersKt.offerTo(service.locationChannel, location);
        }
    }
}
