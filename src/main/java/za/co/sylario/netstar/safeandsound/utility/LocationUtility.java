package za.co.sylario.netstar.safeandsound.utility;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.decarta.location.Position;

public class LocationUtility {
    /**
     * Determines whether the phone location is enabled/disabled.
     * If the version of the phone is API 19 or above, then the location mode is
     * checked, otherwise the previous method for checking location is used.
     *
     * @param context the context associated with the activity or fragment.
     * @return true if location is enabled and false if disabled.
     */
    public static boolean isLocationEnabled(Context context) {
        boolean result = true;

        // KITKAT is API 19, the first level with LOCATION_MODE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                if (locationMode == Settings.Secure.LOCATION_MODE_OFF)
                result = false;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                result = false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // A null or empty list of allowed providers means location is off.
            if (TextUtils.isEmpty(locationProviders)) {
                result = false;
            }

        }

        return result;
    }

    public static String formatLatAndLon(Context context, Position position) {
        // Rounds to six decimal places. For example, -26.1234567 becomes -26.123457.
        String result = context.getString(R.string.lat) + ": " + Math.round(position.getLat() * 1000000.0) / 1000000.0 + "\n";
        result += context.getString(R.string.lon) + ": " + Math.round(position.getLon() * 1000000.0) / 1000000.0;
        return result;
    }
}
