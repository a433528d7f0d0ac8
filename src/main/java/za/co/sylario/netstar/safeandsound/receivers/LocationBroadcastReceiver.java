package za.co.sylario.netstar.safeandsound.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import za.co.sylario.netstar.safeandsound.services.LocationService;

/**
 * Broadcast receiver to listen to the location updates from the location module library.
 */
public class LocationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Location location = new Location("");
        double deviceTimeStampUtc1970Lat = intent.getDoubleExtra("com.library.locationmodule.location_lat", 0);
        double deviceTimeStampUtc1970Lon = intent.getDoubleExtra("com.library.locationmodule.location_lon", 0);

        // check if we received a valid location
        if (deviceTimeStampUtc1970Lat != 0 && deviceTimeStampUtc1970Lon != 0) {
            // set location
            location.setLatitude(deviceTimeStampUtc1970Lat);
            location.setLongitude(deviceTimeStampUtc1970Lon);

            // store location
            LocationService.setLocation(location, false);
        }
    }
}
