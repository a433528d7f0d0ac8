// Stand-in for the Mapbox Maps SDK's UiSettings: keeps the map's UI switches. Only
// deselectMarkersOnTap changes behaviour here (MapboxMap.performMapClick).
package com.mapbox.mapboxsdk.maps;

public final class UiSettings {

    private boolean mLogoEnabled = true;
    private boolean mAttributionEnabled = true;
    private boolean mRotateGesturesEnabled = true;
    private boolean mTiltGesturesEnabled = true;
    private boolean mDeselectMarkersOnTap = true;

    UiSettings() {
    }

    /**
     * Only stores the flag and nothing is shown or hidden, unlike the SDK, which toggles the logo
     * view.
     */
    public void setLogoEnabled(boolean enabled) {
        mLogoEnabled = enabled;
    }

    public boolean isLogoEnabled() {
        return mLogoEnabled;
    }

    public void setAttributionEnabled(boolean enabled) {
        mAttributionEnabled = enabled;
    }

    public boolean isAttributionEnabled() {
        return mAttributionEnabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return mRotateGesturesEnabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        mTiltGesturesEnabled = enabled;
    }

    public boolean isTiltGesturesEnabled() {
        return mTiltGesturesEnabled;
    }

    public void setDeselectMarkersOnTap(boolean deselect) {
        mDeselectMarkersOnTap = deselect;
    }

    public boolean isDeselectMarkersOnTap() {
        return mDeselectMarkersOnTap;
    }
}
