// Stand-in for the Mapbox Maps SDK's Polyline: a line on the map, keeping the points, colour,
// width and opacity it was added with.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline {

    private final List<LatLng> mPoints;
    private final int mColor;
    private final float mWidth;
    private final float mAlpha;

    public Polyline(PolylineOptions options) {
        mPoints = new ArrayList<>(options.getPoints());
        mColor = options.getColor();
        mWidth = options.getWidth();
        mAlpha = options.getAlpha();
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public int getColor() {
        return mColor;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getAlpha() {
        return mAlpha;
    }
}
