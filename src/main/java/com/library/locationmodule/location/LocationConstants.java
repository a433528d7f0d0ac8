package com.library.locationmodule.location;

public class LocationConstants {

    /**
     * The action of the periodic location broadcast sent by LocationBroadcastService. It is built
     * from the prefix given to the FusedLocationService constructor, so each app using the module
     * gets its own action, e.g. "com.example.app.LOCATION_CHANGED_PERIODIC".
     */
    public static String getLocationChangedPeriodicBroadcastAction() {
        return FusedLocationService.BROADCAST_PREFIX + ".LOCATION_CHANGED_PERIODIC";
    }
}
