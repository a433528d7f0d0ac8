package za.co.sylario.netstar.safeandsound.common;

import android.app.Application;

import com.library.locationmodule.location.FusedLocationService;

import za.co.sylario.netstar.safeandsound.model.Subscriber;

/**
 * Holds the signed-in subscriber for the screens and starts the device location tracking that
 * services.LocationService reads.
 */
public class SafeAndSoundApplication extends Application {

    /**
     * Location updates are asked for about once a minute and taken at most every 30 seconds; the
     * same 30 seconds is how often the location module broadcasts a new fix.
     */
    private static final long LOCATION_INTERVAL_MILLISECONDS = 60 * 1000;
    private static final long LOCATION_FASTEST_INTERVAL_MILLISECONDS = 30 * 1000;

    private static SafeAndSoundApplication mInstance;

    private Subscriber mSubscriber;
    private String mUserName;

    /**
     * The running application, set in onCreate; SettingsConfiguration reads its preferences
     * through it.
     */
    public static SafeAndSoundApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // The location module keeps its state statically, so this one instance serves the whole
        // app. Its broadcasts are prefixed with the package name, and only new fixes are sent.
        FusedLocationService.showDebugOutput = DebugConstants.showLogMessages;
        new FusedLocationService(this,
                LOCATION_INTERVAL_MILLISECONDS,
                LOCATION_FASTEST_INTERVAL_MILLISECONDS,
                false,
                getPackageName());
    }

    public Subscriber getSubscriber() {
        return mSubscriber;
    }

    public void setSubscriber(Subscriber subscriber) {
        mSubscriber = subscriber;
    }

    /**
     * Called after sign-in with the subscriber the server returned and the user name typed in.
     */
    public void setUserInformation(Subscriber subscriber, String userName) {
        mSubscriber = subscriber;
        mUserName = userName;
    }
}
