// Stand-in for the Mapbox Maps SDK's PolygonOptions: the outline points, fill colour and opacity a
// polygon is added with.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {

    private final List<LatLng> mPoints = new ArrayList<>();
    private int mFillColor;
    private float mAlpha = 1f;

    public PolygonOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            mPoints.add(point);
        }
        return this;
    }

    public PolygonOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }

    public PolygonOptions alpha(float alpha) {
        mAlpha = alpha;
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public float getAlpha() {
        return mAlpha;
    }
}
