// Stand-in for Google Play services location (com.google.android.gms), whose work is done by the
// Play services app, which no machine here has. Backed by Android's LocationManager.
// Receives the location updates requested with LocationServices.FusedLocationApi.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
