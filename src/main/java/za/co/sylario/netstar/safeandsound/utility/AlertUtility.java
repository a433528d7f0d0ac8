/*
 * Maps a vehicle alert's category string to a drawable icon resource, falling back to the speeding
 * icon when there is no alert or the category has no match.
 */
package za.co.sylario.netstar.safeandsound.utility;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.model.VehicleAlert;

public class AlertUtility {
    public static int getAlertTypeIcon(VehicleAlert alert) {
        // The speeding icon is the default, so a null alert and any category not listed below both
        // return it.
        int icon = R.drawable.alert_speeding;

        if (alert == null)
            return icon;

        // Categories are matched as exact, case-sensitive strings, and a switch on a String throws
        // NullPointerException if getCategory() returns null.
        switch (alert.getCategory()) {
            case "Acceleration":
                icon = R.drawable.alert_acceleration;
                break;
            // These two categories share one icon because their case labels fall through to the
            // same assignment.
            case "Accident Notification":
            case "Impacts":
                icon = R.drawable.alert_impact;
                break;
            case "Braking":
                icon = R.drawable.alert_braking;
                break;
            case "Cornering":
                icon = R.drawable.alert_cornering;
                break;
            case "Lane-Change":
                icon = R.drawable.alert_lanechange;
                break;
            // Geo-fencing categories are told apart only by the full text after the colon, so each
            // variant needs its own case.
            case "Geo-Fencing:EnterGeoZone":
                icon = R.drawable.alert_zone_entered;
                break;
            case "Geo-Fencing:ExitGeoZone":
                icon = R.drawable.alert_zone_exited;
                break;
            case "Time Rule":
                icon = R.drawable.alert_time;
                break;
            case "Geo-Fencing:IgnitionOn":
                icon = R.drawable.alert_zone_start;
                break;
            case "Geo-Fencing:IgnitionOff":
                icon = R.drawable.alert_zone_stop;
                break;


        }

        return icon;
    }
}
