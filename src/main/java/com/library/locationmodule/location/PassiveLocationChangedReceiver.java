package com.library.locationmodule.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Receives the fixes of the passive location provider that FusedLocationService registers for,
 * and records every fix, passive or fused, for LocationBroadcastService.
 */
public class PassiveLocationChangedReceiver extends BroadcastReceiver {

    private static final String TAG = PassiveLocationChangedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Location location = (Location) intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
        if (location != null) {
            // Once the Play services client has connected, the newest fix it knows, this one
            // included, becomes the module's current one, which LocationBroadcastService sends on.
            FusedLocationService.getLastKnownLocation();
            processLocation(context, location);
        }
    }

    /**
     * Stores the fix and the time it was processed. LocationBroadcastService only broadcasts when
     * this update time differs from the time it last broadcast.
     */
    public static void processLocation(Context context, Location location) {
        if (FusedLocationService.showDebugOutput) {
            Log.d(TAG, "processLocation: " + location);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit()
                .putLong("LFT_SP_KEY_LAST_LOCATION_UPDATE_TIME", System.currentTimeMillis())
                .putString("LFT_SP_KEY_LAST_LOCATION_LAT", String.valueOf(location.getLatitude()))
                .putString("LFT_SP_KEY_LAST_LOCATION_LON", String.valueOf(location.getLongitude()))
                .apply();
    }
}
