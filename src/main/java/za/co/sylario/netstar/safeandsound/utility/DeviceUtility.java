package za.co.sylario.netstar.safeandsound.utility;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import za.co.sylario.netstar.safeandsound.common.DebugConstants;

public class DeviceUtility {
    private static final String TAG = DeviceUtility.class.getSimpleName();

    /**
     * True when Google Play services are available on the device.
     */
    public static boolean checkPlayServices(Activity activity) {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (DebugConstants.showLogMessages) Log.i(TAG, "Google Play services not available: " + resultCode);
            return false;
        }
        return true;
    }

    /**
     * Manufacturer and model, e.g. "Samsung SM-G960F". A model that already starts with the
     * manufacturer is returned on its own.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    private static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
