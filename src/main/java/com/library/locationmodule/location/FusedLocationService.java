package com.library.locationmodule.location;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * All configuration and the cached location are static, so every instance shares them. Each
 * constructor call overwrites the context, client, prefix and intervals, and the most recent
 * instance wins. The client it replaces is disconnected.
 */
public class FusedLocationService
        implements LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    public static Boolean showDebugOutput = true;
    public static final String TAG = "FusedLocationService";

    public static String BROADCAST_PREFIX;

    private static Context mContext;
    private static GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private static Location mLocation;
    /**
     * Durations are in milliseconds: ONE_MINUTE is 60,000, REFRESH_TIME is 300,000 (5 min),
     * INTERVAL defaults to 600,000 (10 min) and FASTEST_INTERVAL to 300,000 (5 min).
     */
    private static final long ONE_MINUTE = 1000 * 60;
    private static final long REFRESH_TIME = (60000 * 5);
    private static long INTERVAL = ONE_MINUTE * 10;
    public static long FASTEST_INTERVAL = ONE_MINUTE * 5;

    public static Boolean BROADCAST_EVERY_LOCATION_UPDATE = false;

    // Other objects
    private FusedLocationProviderApi mFusedLocationProviderApi = LocationServices.FusedLocationApi;

    public FusedLocationService(
            Context context,
            long _interval,
            long _fastest_interval,
            boolean _broadcast_all_location_updates,
            String broadcast_prefix) {

        FusedLocationService.mContext = context;

        FusedLocationService.BROADCAST_PREFIX = broadcast_prefix;

        if (showDebugOutput) {
            Log.d(TAG, "Starting FusedLocationService");
        }

        // Zero or negative arguments keep the current static value, which may be one set by an
        // earlier instance rather than the default.
        if (_interval > 0) FusedLocationService.INTERVAL = _interval;
        if (_fastest_interval > 0) FusedLocationService.FASTEST_INTERVAL = _fastest_interval;

        FusedLocationService.BROADCAST_EVERY_LOCATION_UPDATE = _broadcast_all_location_updates;

        // The request copies the intervals now. Later changes to the static fields don't alter it,
        // although the alarm in startAlarmAndListener reads FASTEST_INTERVAL when it is called.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL);

        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Connecting is asynchronous; onConnected or onConnectionFailed is called later.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        try {
            if (showDebugOutput) {
                // We've Connected to The Google Play Services Client, and are now ready to work.
                Log.d(TAG, "onConnected");
            }

            // Get the most accurate location data available right now.
            Location currentLocation = mFusedLocationProviderApi.getLastLocation(mGoogleApiClient);

            // Is the reported location recent enough to use, or should we broadcast it anyway?
            if ((currentLocation != null)
                    && ((System.currentTimeMillis() - currentLocation.getTime() < REFRESH_TIME) || FusedLocationService.BROADCAST_EVERY_LOCATION_UPDATE)) {
                // A fix is used when it is under 5 minutes old by wall clock. For example, a fix 4
                // minutes old is processed, while one 6 minutes old falls through to live updates.
                // With BROADCAST_EVERY_LOCATION_UPDATE set, any non-null fix is used.
                mLocation = currentLocation;
                PassiveLocationChangedReceiver.processLocation(
                        mContext,
                        mLocation);
            } else {
                // As we have no 'recent' location - instead of asking for
                // a single update, request regular updates for 60 seconds.
                mFusedLocationProviderApi.requestLocationUpdates(
                        mGoogleApiClient,
                        mLocationRequest,
                        this);

                // Updates are removed after ONE_MINUTE (60,000 ms) on a separate thread. Removal
                // must pass this same listener instance to match the registration.
                ScheduledExecutorService worker = Executors.newScheduledThreadPool(1);
                worker.schedule(new Runnable() {
                    @Override
                    public void run() {
                        mFusedLocationProviderApi.removeLocationUpdates(
                                mGoogleApiClient,
                                FusedLocationService.this);
                    }
                }, ONE_MINUTE, TimeUnit.MILLISECONDS);
            }

        } catch (Exception e) {
            // Any failure here is swallowed. It is only printed when debug output is on.
            if (showDebugOutput) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (showDebugOutput) {
            Log.d(TAG, "onLocationChanged");
        }
        // Null locations are ignored, so the cached location is never cleared here.
        if (location != null) {
            mLocation = location;
            PassiveLocationChangedReceiver.processLocation(
                    mContext,
                    mLocation);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // If the Google Play Services Client looses connection, we don't particularly care.
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // There isn't much we can do here.
    }

    // Public Methods
    public static Location getLocation() {
        // Null until a location has been received or fetched.
        return mLocation;
    }

    public static Location getLastKnownLocation() {
        // Without a connected client, the cached value is returned. Otherwise whatever
        // getLastLocation returns replaces the cache, even null.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            //noinspection MissingPermission
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
        return mLocation;
    }

// =============================================================
// Scheduling logic
// =============================================================

    /**
     * Schedules a repeating alarm that starts the broadcast service, and registers
     * a passive location listener if location permissions are granted.
     *
     * @param context A valid context
     */
    public static void startAlarmAndListener(Context context) {

        // Integer division truncates, e.g. 300,000 / 1000 / 60 = 5. Intervals under a minute log
        // as 0.
        if (showDebugOutput) {
            Log.d(TAG,
                    "startAlarmAndListener: "
                            + "alarmFrequency = " + FusedLocationService.FASTEST_INTERVAL / 1000 / 60 + " Min"
                            + ", locationMaximumAge = " + FusedLocationService.INTERVAL / 1000 / 60 + " Min");
        }

        // Setup Broadcast Alarm
        PendingIntent alarmIntent = PendingIntent.getService(
                context, 101,
                new Intent(context, LocationBroadcastService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Request code 101 and the LocationBroadcastService intent must match
        // stopAlarmAndListener, or its cancel won't find this alarm.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Cancel any pending alarm and schedule a new one.
        am.cancel(alarmIntent);
        // The first alarm fires immediately and then roughly every FASTEST_INTERVAL, waking the
        // device. Inexact repeating lets the system shift and batch deliveries.
        am.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime(),
                FusedLocationService.FASTEST_INTERVAL,
                alarmIntent);

        // Setup Location Tracking
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Request code 0 with this intent must match stopAlarmAndListener so removeUpdates finds
        // the same registration.
        Intent locationListenerPassiveIntent = new Intent(context, PassiveLocationChangedReceiver.class);
        PendingIntent locationListenerPassivePendingIntent
                = PendingIntent.getBroadcast(context, 0, locationListenerPassiveIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Both permissions are required. If either is missing, the alarm is still scheduled but no
        // passive listener is registered.
        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)) {
            // The passive provider delivers fixes obtained for other requesters without starting
            // its own; 0 ms and 0 m mean every such fix is delivered.
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0.0F, locationListenerPassivePendingIntent);
        }
    }

    /**
     * Clears all location-based alarms, and stops listening to location changes.
     *
     * @param context A valid context
     */
    public static void stopAlarmAndListener(Context context) {
        if (showDebugOutput) {
            Log.d(TAG, "stopAlarmAndListener");
        }

        // Cancel Broadcasting
        PendingIntent pendingIntent = PendingIntent.getService(
                context,
                101,
                new Intent(context, LocationBroadcastService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);

        // Remove updates to location
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Intent locationListenerPassiveIntent = new Intent(context, PassiveLocationChangedReceiver.class);
        PendingIntent locationListenerPassivePendingIntent
                = PendingIntent.getBroadcast(context, 0, locationListenerPassiveIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        locationManager.removeUpdates(locationListenerPassivePendingIntent);
    }

}
