// Stand-in for the Mapbox Maps SDK's PolylineOptions: the points, colour, width and opacity a line
// is added with.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {

    private final List<LatLng> mPoints = new ArrayList<>();
    /**
     * Colour and width start at 0 here, where the SDK starts a line black and 10 wide.
     */
    private int mColor;
    private float mWidth;
    private float mAlpha = 1f;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            mPoints.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions width(float width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions alpha(float alpha) {
        mAlpha = alpha;
        return this;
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
