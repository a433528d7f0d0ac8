// Stand-in for the Mapbox Maps SDK's LatLng: a latitude/longitude pair in degrees.
package com.mapbox.mapboxsdk.geometry;

public class LatLng {

    private final double mLatitude;
    private final double mLongitude;

    /**
     * Takes any values; the SDK's LatLng throws IllegalArgumentException for a NaN latitude or one
     * outside -90..90.
     */
    public LatLng(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public LatLng(LatLng latLng) {
        this(latLng.mLatitude, latLng.mLongitude);
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        return Double.compare(mLatitude, other.mLatitude) == 0 && Double.compare(mLongitude, other.mLongitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(mLatitude) + Double.hashCode(mLongitude);
    }
}
