package za.co.sylario.netstar.safeandsound.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.library.locationmodule.location.FusedLocationService;
import com.library.locationmodule.location.LocationConstants;

import de.greenrobot.event.EventBus;

import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.model.Events;

/**
 * Service used to hold distinct device location as from the broadcast, and
 * fire an event.
 * It also starts the location tracking.
 */
public class LocationService extends Service {
    private static final String TAG = LocationService.class.getSimpleName();

    public static Location mLocation = new Location(""); // store the current location
    private static Context mContext;
    private static long mLastLocationMillis;

    public LocationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        mContext = getApplicationContext();

        // get the location to start off with
        getLocation();

        // register the LFT broadcast receiver
        try {
            IntentFilter lftIntentFilter = new IntentFilter(LocationConstants.getLocationChangedPeriodicBroadcastAction());
            mContext.registerReceiver(lftBroadcastReceiver, lftIntentFilter);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        // start location updates
        FusedLocationService.startAlarmAndListener(mContext);

        // reset the last location time
        mLastLocationMillis = SystemClock.elapsedRealtime();
    }

    @Override
    public void onDestroy() {
        if (DebugConstants.showLogMessages)
            Log.d(TAG, "onDestroy");

        // unregister LFT broadcast receiver
        mContext.unregisterReceiver(lftBroadcastReceiver);

        // end location updates
        FusedLocationService.stopAlarmAndListener(mContext);
    }

    /**
     * Get the current best location.
     * Receives the most updated location from FusedLocationService.
     * @return most recent location
     */
    public static Location getLocation() {
        Location location = null;

        try {
            if (DebugConstants.showLogMessages)
                Log.d(TAG, "getLocation");

            // get location from Fused Location provider
            setLocation(FusedLocationService.getLocation(), true);
            location = mLocation;
        } catch (Exception ex) {
            if (DebugConstants.showLogMessages)
                ThrowableExtension.printStackTrace(ex);
        }

        return location;
    }

    /**
     * Set the new location.
     * Only sets if longitude and latitude have both changed and more than 5 seconds have elapsed since the last update,
     * unless forced.
     * @param newLocation New location to set.
     */
    public static Location setLocation(Location newLocation, boolean force) {
        try {
            if (newLocation != null) {
                // only update if lat and lon have changed, and if the last update was more than 5 seconds ago
                if ((force || mLocation == null || (mLocation.getLatitude() != newLocation.getLatitude() && mLocation.getLongitude() != newLocation.getLongitude())) &&
                        ((force || ((SystemClock.elapsedRealtime() - mLastLocationMillis) > 5000)))) {

                    if (DebugConstants.showLogMessages)
                        Log.d(TAG, "setLocation");

                    // update elapsed time since last location update
                    mLastLocationMillis = SystemClock.elapsedRealtime();
                    mLocation = newLocation;

                    // notify all subscribers
                    EventBus.getDefault().postSticky(new Events.CurrentLocationUpdated(newLocation));
                }
            } else {
                newLocation = mLocation;
            }
        } catch (Exception ex) {
            if (DebugConstants.showLogMessages)
                Log.e(TAG, ex.toString());

            newLocation = null;
        }

        return newLocation;
    }

    /**
     * Receiver to get location updates from the LFT broadcast.
     * Set the location on LocationService.setLocation()
     */
    public final BroadcastReceiver lftBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (DebugConstants.showLogMessages)
                    Log.d(TAG, "onReceive");

                Location location = new Location("");
                double deviceTimeStampUtc1970Lat = intent.getDoubleExtra("com.library.locationmodule.location_lat", 0);
                double deviceTimeStampUtc1970Lon = intent.getDoubleExtra("com.library.locationmodule.location_lon", 0);

                // check if we received a valid location
                if (deviceTimeStampUtc1970Lat != 0 && deviceTimeStampUtc1970Lon != 0) {
                    // set location
                    location.setLatitude(deviceTimeStampUtc1970Lat);
                    location.setLongitude(deviceTimeStampUtc1970Lon);

                    // store location
                    setLocation(location, true);
                }
            } catch (Exception ex) {
                if (DebugConstants.showLogMessages)
                    Log.e(TAG, ex.toString());

                if (DebugConstants.showLogMessages)
                    ThrowableExtension.printStackTrace(ex);
            }
        }
    };
}
