// Stand-in for Google Play services' GoogleApiAvailability: the services stood in for here run on
// Android's own location service, so they count as available when the device has one.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability sInstance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return sInstance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return context.getSystemService(Context.LOCATION_SERVICE) != null
                ? ConnectionResult.SUCCESS
                : ConnectionResult.SERVICE_MISSING;
    }
}
