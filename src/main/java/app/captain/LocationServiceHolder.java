package app.captain;

import com.alleno.captain.LocationService;

/** Holds a reference to the LocationService. */
public final class LocationServiceHolder {
    public final LocationService service;

    /**
     * Stores the service it is given; this holder neither creates nor stops it.
     */
    public LocationServiceHolder(LocationService locationService) {
        this.service = locationService;
    }
}
