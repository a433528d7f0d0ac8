// Stand-in for the Mapbox Maps SDK's CameraUpdateFactory: newLatLngBounds centres the camera on
// the bounds and picks the Web Mercator zoom (512 px tiles) at which the bounds fill the view
// less its padding, capped at 0..22.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public final class CameraUpdateFactory {

    private static final double TILE_SIZE = 512;
    private static final double MIN_ZOOM = 0;
    private static final double MAX_ZOOM = 22;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int paddingLeft, final int paddingTop, final int paddingRight, final int paddingBottom) {
        return new CameraUpdate() {
            @Override
            public CameraPosition getCameraPosition(int width, int height) {
                double lonFraction = (bounds.getLonEast() - bounds.getLonWest()) / 360;
                double latFraction = (mercatorY(bounds.getLatNorth()) - mercatorY(bounds.getLatSouth())) / (2 * Math.PI);
                double zoomX = log2((width - paddingLeft - paddingRight) / TILE_SIZE / lonFraction);
                double zoomY = log2((height - paddingTop - paddingBottom) / TILE_SIZE / latFraction);
                double zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
                return new CameraPosition(bounds.getCenter(), zoom);
            }
        };
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
