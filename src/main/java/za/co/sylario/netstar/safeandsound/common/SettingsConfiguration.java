/*
 * Every preference accessor reaches the file through SafeAndSoundApplication.getInstance(), so
 * none of them may run before the application's onCreate has set that instance. Setters use apply:
 * the new value is seen at once by later getters in this process, while the disk write happens in
 * the background. Each call opens the preferences again by name, and there is no caching here.
 */
package za.co.sylario.netstar.safeandsound.common;

import android.content.Context;
import android.content.SharedPreferences;

import za.co.sylario.netstar.safeandsound.BuildConfig;
import za.co.sylario.netstar.safeandsound.model.ServerDetail;

/**
 * App settings. All but the server detail are kept in the app's shared preferences, so a
 * remembered login, the active vehicle and the emergency number survive a restart. The server
 * detail lives only in memory: every call returns the same instance, so setting its URLs points
 * all later requests elsewhere.
 */
public class SettingsConfiguration {

    private static final String PREFERENCES_NAME = "SafeAndSoundSettings";
    private static final String KEY_API_TOKEN = "ApiToken";
    private static final String KEY_USERNAME = "Username";
    private static final String KEY_PASSWORD = "Password";
    private static final String KEY_REMEMBER_ME = "RememberMe";
    private static final String KEY_ACTIVE_VEHICLE_ID = "ActiveVehicleId";
    private static final String KEY_SHOW_MY_LOCATION = "ShowMyLocation";
    private static final String KEY_EMERGENCY_NUMBER = "EmergencyNumber";

    /**
     * Built once when the class loads. The static block below fills it in, so getServerDetail
     * never returns an unset instance.
     */
    private static final ServerDetail mServerDetail = new ServerDetail();

    static {
        // The API and image base URLs both start from the same build value, so images are served
        // from the API host unless one of them is changed later.
        mServerDetail.setBaseUrl(BuildConfig.PROD_URL);
        mServerDetail.setImageBaseUrl(BuildConfig.PROD_URL);
    }

    private static SharedPreferences getPreferences() {
        // A named private file, kept apart from the default preferences where the location module
        // writes its last fix.
        return SafeAndSoundApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static ServerDetail getServerDetail() {
        return mServerDetail;
    }

    public static String getApiToken() {
        // Null until a token has been stored.
        return getPreferences().getString(KEY_API_TOKEN, null);
    }

    public static void setApiToken(String apiToken) {
        getPreferences().edit().putString(KEY_API_TOKEN, apiToken).apply();
    }

    /**
     * Null until a user has signed in on this device.
     */
    public static String getUsername() {
        return getPreferences().getString(KEY_USERNAME, null);
    }

    public static void setUsername(String username) {
        getPreferences().edit().putString(KEY_USERNAME, username).apply();
    }

    public static String getPassword() {
        return getPreferences().getString(KEY_PASSWORD, null);
    }

    public static void setPassword(String password) {
        getPreferences().edit().putString(KEY_PASSWORD, password).apply();
    }

    public static boolean getIsRememberMe() {
        // False until the user has chosen to be remembered.
        return getPreferences().getBoolean(KEY_REMEMBER_ME, false);
    }

    public static void setIsRememberMe(boolean isRememberMe) {
        getPreferences().edit().putBoolean(KEY_REMEMBER_ME, isRememberMe).apply();
    }

    /**
     * -1 when no vehicle is active.
     */
    public static Long getActiveVehicleId() {
        // getLong returns a primitive that is boxed here, so the result is never null, and callers
        // check for -1 instead.
        return getPreferences().getLong(KEY_ACTIVE_VEHICLE_ID, -1L);
    }

    /**
     * The setter takes a primitive, so null can't be stored, and writing -1 makes the getter
     * report no active vehicle.
     */
    public static void setActiveVehicleId(long activeVehicleId) {
        getPreferences().edit().putLong(KEY_ACTIVE_VEHICLE_ID, activeVehicleId).apply();
    }

    public static boolean getShowMyLocation() {
        // False until it has been set.
        return getPreferences().getBoolean(KEY_SHOW_MY_LOCATION, false);
    }

    public static void setShowMyLocation(boolean showMyLocation) {
        getPreferences().edit().putBoolean(KEY_SHOW_MY_LOCATION, showMyLocation).apply();
    }

    public static String getEmergencyNumber() {
        return getPreferences().getString(KEY_EMERGENCY_NUMBER, null);
    }

    public static void setEmergencyNumber(String emergencyNumber) {
        getPreferences().edit().putString(KEY_EMERGENCY_NUMBER, emergencyNumber).apply();
    }
}
