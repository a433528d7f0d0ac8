// Stand-in for Google Play services' FusedLocationProviderApi, handing on to Android's
// LocationManager: the last location is the newest last known fix of the enabled providers, and
// updates come from the GPS (high accuracy only) and network providers. Asking an unconnected
// client for the last location throws, as Play services does.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> mListeners = new HashMap<>();

    public Location getLastLocation(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        LocationManager locationManager = getLocationManager(client);
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    /**
     * This method and removeLocationUpdates return nothing, where Play services returns a
     * PendingResult.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        LocationManager locationManager = getLocationManager(client);
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        synchronized (mListeners) {
            android.location.LocationListener previous = mListeners.put(listener, forwarder);
            if (previous != null) {
                locationManager.removeUpdates(previous);
            }
        }
        // Play services gives one fused stream. Here high accuracy registers both the GPS and
        // network providers, so the listener can get fixes from each. The fastest interval is
        // never applied.
        if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                && locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f, forwarder);
        }
        if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, request.getInterval(), 0f, forwarder);
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forwarder;
        synchronized (mListeners) {
            forwarder = mListeners.remove(listener);
        }
        if (forwarder != null) {
            getLocationManager(client).removeUpdates(forwarder);
        }
    }

    private LocationManager getLocationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
