// Stand-in for Google Play services location (com.google.android.gms), whose work is done by the
// Play services app, which no machine here has. Backed by Android's LocationManager.
// Requests updates from the GPS and network providers that are enabled, delivered on the main thread.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        android.location.LocationListener updates = listener::onLocationChanged;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                manager.requestLocationUpdates(provider, request.getInterval(), 0f, updates, Looper.getMainLooper());
            }
        }
        client.addLocationListener(updates);
    }
}
