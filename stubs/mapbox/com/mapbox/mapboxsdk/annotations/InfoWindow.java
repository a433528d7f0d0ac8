// Stand-in for the Mapbox Maps SDK's InfoWindow: the bubble over a marker, here a TextView showing
// the marker's title and snippet, visible while open.
package com.mapbox.mapboxsdk.annotations;

import android.view.View;
import android.widget.TextView;

import com.mapbox.mapboxsdk.maps.MapView;

public class InfoWindow {

    private final TextView mView;

    InfoWindow(MapView mapView) {
        mView = new TextView(mapView.getContext());
    }

    void open(Marker marker) {
        String title = marker.getTitle();
        String snippet = marker.getSnippet();
        mView.setText(title == null ? snippet : snippet == null ? title : title + "\n" + snippet);
        mView.setVisibility(View.VISIBLE);
    }

    void close() {
        mView.setVisibility(View.GONE);
    }

    public View getView() {
        return mView;
    }
}
