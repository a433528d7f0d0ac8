/*
 * Runs when started, as by the repeating alarm FusedLocationService schedules, and broadcasts
 * FusedLocationService's static cached location as an intent kept inside this app's package.
 * sendBroadcast gates each send on two timestamps in the default shared preferences: the last
 * location update time, which it only reads, and the last submit time, which it writes. A
 * broadcast goes out only when they differ or when every update is to be broadcast, and it then
 * copies the update time into the submit time.
 */
package com.library.locationmodule.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;

import java.math.BigDecimal;

public class LocationBroadcastService extends Service {

    private static final String TAG = LocationBroadcastService.class.getSimpleName();

    /**
     * Binding clients get a plain Binder whose onTransact only defers to the superclass, so
     * binding offers no calls of its own.
     */
    private final IBinder mBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
    };

    /**
     * getLocation is read twice, once for the log and once for the send, so the logged and
     * broadcast values can differ if the cache changes in between.
     */
    Runnable mTask = new Runnable() {
        @Override
        public void run()  {
            if (FusedLocationService.showDebugOutput) {
                Log.d(TAG, "Alarm Fired: Location: " + FusedLocationService.getLocation());
            }
            sendBroadcast(getApplicationContext(), FusedLocationService.getLocation());
        }
    };

    /**
     * Service lifecycle
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command spawns a new thread, keeping the preference reads and the broadcast
        // off the main thread; START_STICKY asks the system to recreate the service if it is
        // killed.
        new Thread(null, mTask, TAG).start();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }

// ============================================================================================
// Assemble and broadcast the intent
// ============================================================================================

    /**
     * Broadcasts the location's latitude, longitude (rounded to 6 decimals), accuracy,
     * speed, bearing, altitude and provider via Intent, unless no new location update
     * has arrived since the last broadcast and not every update is to be broadcast.
     *
     * @param context
     * @param location
     *
     */
    protected static void sendBroadcast(Context context, Location location) {
        // A null location sends nothing and leaves the submit timestamp untouched, so the next
        // non-null location is still judged as new.
        if (location == null) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Both reads default to 0, so before either key is stored they are equal and nothing is
        // sent unless every update is to be broadcast.
        long lastLocationUpdateTimestamp = prefs.getLong("LFT_SP_KEY_LAST_LOCATION_UPDATE_TIME", 0);
        long lastLocationBroadcastTimestamp = prefs.getLong("LFT_SP_KEY_LAST_LOCATION_SUBMIT_TIME", 0);

        // No new location found; and we're not broadcasting all updates; so don't broadcast anything.
        if ((lastLocationBroadcastTimestamp == lastLocationUpdateTimestamp)
                && !FusedLocationService.BROADCAST_EVERY_LOCATION_UPDATE) {
            if (FusedLocationService.showDebugOutput) {
                Log.d(TAG, "No new location update found since " + formatTimestampForDebug(lastLocationUpdateTimestamp)
                                + " | Broadcast all locations: " + FusedLocationService.BROADCAST_EVERY_LOCATION_UPDATE);
            }
            return;
        }

        SharedPreferences.Editor prefsEditor = prefs.edit();
        // The submit time is recorded before the intent is sent; apply writes to disk
        // asynchronously.
        prefsEditor.putLong("LFT_SP_KEY_LAST_LOCATION_SUBMIT_TIME", lastLocationUpdateTimestamp);
        prefsEditor.apply();

        if (FusedLocationService.showDebugOutput) {
            Log.d(TAG, "altitude: " + String.valueOf(location.getAltitude()));
        }

        // new BigDecimal(double) takes the exact binary value, then rounds half-up to six places,
        // for example 1.23456789 becomes 1.234568, which is then turned back into the nearest
        // double.
        BigDecimal lat = new BigDecimal(location.getLatitude()).setScale(6, BigDecimal.ROUND_HALF_UP);
        BigDecimal lon = new BigDecimal(location.getLongitude()).setScale(6, BigDecimal.ROUND_HALF_UP);
        if (FusedLocationService.showDebugOutput) {
            Log.d(TAG, "sendBroadcast: " + lat + ", " + lon);
        }

        Intent locationIntent = new Intent();
        locationIntent.setAction(LocationConstants.getLocationChangedPeriodicBroadcastAction());
        // Setting the package limits delivery to receivers inside this app.
        locationIntent.setPackage(context.getPackageName());
        locationIntent.putExtra("com.library.locationmodule.location_lat", lat.doubleValue());
        locationIntent.putExtra("com.library.locationmodule.location_lon", lon.doubleValue());
        locationIntent.putExtra("com.library.locationmodule.location_accuracy", location.getAccuracy());
        locationIntent.putExtra("com.library.locationmodule.location_speed", location.getSpeed());
        locationIntent.putExtra("com.library.locationmodule.location_bearing", location.getBearing());
        locationIntent.putExtra("com.library.locationmodule.location_altitude", location.getAltitude());
        locationIntent.putExtra("com.library.locationmodule.location_provider", location.getProvider());
        context.sendBroadcast(locationIntent);

        if (FusedLocationService.showDebugOutput) {
            Log.d(TAG, "sendBroadcast: " + LocationConstants.getLocationChangedPeriodicBroadcastAction());
        }
    }

    /**
     * Formats a timestamp as time of day and abbreviated weekday, e.g. "14:05, Mon".
     * @param timestamp The timestamp to be converted.
     * @param includeSeconds Include the seconds section in the output. Useful for debugging.
     * @return Formatted time and day name.
     */
    public static String formatTimeAndDay(long timestamp, boolean includeSeconds) {
        // With seconds the pattern is "kk:mm.ss, E", using a dot rather than a colon before the
        // seconds.
        String timeFormatString = "kk:mm" + ((includeSeconds) ? ".ss" : "") + ", E";
        return DateFormat.format(timeFormatString, timestamp).toString();
    }

    protected static String formatTimestampForDebug(long timestamp) {
        // A zero timestamp, the default when no update time is stored, prints as "0 (the dawn of
        // time)", and so does any negative value.
        return timestamp + " "
                + "(" + ((timestamp > 0) ? formatTimeAndDay(timestamp, true) : "the dawn of time") + ")";
    }

}
