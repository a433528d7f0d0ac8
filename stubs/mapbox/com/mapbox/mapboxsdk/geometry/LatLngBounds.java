// Stand-in for the Mapbox Maps SDK's LatLngBounds: the box spanned by a set of points, built with
// LatLngBounds.Builder.
package com.mapbox.mapboxsdk.geometry;

import java.util.ArrayList;
import java.util.List;

public class LatLngBounds {

    private final double mLatNorth;
    private final double mLonEast;
    private final double mLatSouth;
    private final double mLonWest;

    LatLngBounds(double latNorth, double lonEast, double latSouth, double lonWest) {
        mLatNorth = latNorth;
        mLonEast = lonEast;
        mLatSouth = latSouth;
        mLonWest = lonWest;
    }

    public double getLatNorth() {
        return mLatNorth;
    }

    public double getLonEast() {
        return mLonEast;
    }

    public double getLatSouth() {
        return mLatSouth;
    }

    public double getLonWest() {
        return mLonWest;
    }

    public LatLng getCenter() {
        return new LatLng((mLatNorth + mLatSouth) / 2, (mLonEast + mLonWest) / 2);
    }

    public static final class Builder {

        private final List<LatLng> mPoints = new ArrayList<>();

        public Builder includes(List<LatLng> latLngs) {
            mPoints.addAll(latLngs);
            return this;
        }

        /**
         * Builds from any number of points, even none, unlike the SDK's builder, which throws
         * InvalidLatLngBoundsException for fewer than two.
         */
        public LatLngBounds build() {
            double north = -90;
            double south = 90;
            double east = -180;
            double west = 180;
            for (LatLng point : mPoints) {
                north = Math.max(north, point.getLatitude());
                south = Math.min(south, point.getLatitude());
                east = Math.max(east, point.getLongitude());
                west = Math.min(west, point.getLongitude());
            }
            return new LatLngBounds(north, east, south, west);
        }
    }
}
