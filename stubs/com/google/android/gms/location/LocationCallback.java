// Stand-in for Play services location's com.google.android.gms.location.LocationCallback: receives each batch of fixes.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
