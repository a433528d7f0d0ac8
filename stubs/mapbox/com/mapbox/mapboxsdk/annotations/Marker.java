// Stand-in for the Mapbox Maps SDK's Marker: a point annotation with an id given by its map, a
// position, icon, title and snippet, and an info window created the first time it is shown.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public class Marker {

    private final long mId;
    private LatLng mPosition;
    private Icon mIcon;
    private String mTitle;
    private String mSnippet;
    private InfoWindow mInfoWindow;
    private boolean mInfoWindowShown;

    public Marker(long id, MarkerOptions options) {
        mId = id;
        mPosition = options.getPosition();
        mIcon = options.getIcon();
        mTitle = options.getTitle();
        mSnippet = options.getSnippet();
    }

    public long getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    /**
     * Only updates the field, while the SDK also moves the marker on its map.
     */
    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public Icon getIcon() {
        return mIcon;
    }

    public void setIcon(Icon icon) {
        mIcon = icon;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public InfoWindow getInfoWindow() {
        return mInfoWindow;
    }

    public InfoWindow showInfoWindow(MapboxMap mapboxMap, MapView mapView) {
        if (mInfoWindow == null) {
            mInfoWindow = new InfoWindow(mapView);
        }
        // The text view is never added to the map view here, while the SDK attaches the window to
        // the map above the marker.
        mInfoWindow.open(this);
        mInfoWindowShown = true;
        return mInfoWindow;
    }

    public void hideInfoWindow() {
        if (mInfoWindow != null) {
            mInfoWindow.close();
        }
        mInfoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }
}
