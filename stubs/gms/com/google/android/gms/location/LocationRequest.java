// Stand-in for Google Play services' LocationRequest: the accuracy and update rate asked for.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int mPriority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long mInterval = 60 * 60 * 1000;
    private long mFastestInterval = 10 * 60 * 1000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public int getPriority() {
        return mPriority;
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }

    /**
     * Only stores the value. Play services also makes a fastest interval that was not set
     * explicitly a sixth of this one.
     */
    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public long getFastestInterval() {
        return mFastestInterval;
    }

    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }
}
