// Stand-in for the Mapbox Maps SDK's Polygon: a filled shape on the map, keeping the points, fill
// colour and opacity it was added with.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polygon {

    private final List<LatLng> mPoints;
    private final int mFillColor;
    private final float mAlpha;

    public Polygon(PolygonOptions options) {
        mPoints = new ArrayList<>(options.getPoints());
        mFillColor = options.getFillColor();
        mAlpha = options.getAlpha();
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
