// Stand-in for the Mapbox Maps SDK's MarkerOptions: what a marker is added with (position, icon,
// title, snippet).
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MarkerOptions {

    private LatLng mPosition;
    private Icon mIcon;
    private String mTitle;
    private String mSnippet;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions setIcon(Icon icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions setTitle(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions setSnippet(String snippet) {
        mSnippet = snippet;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public Icon getIcon() {
        return mIcon;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }
}
